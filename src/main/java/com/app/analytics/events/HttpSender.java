/*
 * Sends POST bodies and makes GET requests over HttpURLConnection for the analytics code. Both
 * paths open their connection through openConnection, which applies the configured timeouts and
 * common headers. post optionally gzips the body, writes it with a fixed length, then sorts any
 * failure into one of two exceptions: BadEventException when the data should be dropped, and
 * SendAbortException when sending should stop. get never throws; it returns an HttpResponse with
 * the status and body, or null on any failure. The readResponse and connectTimeoutMillis fields
 * are shared across calls and change how post behaves.
 */
package com.app.analytics.events;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.zip.GZIPOutputStream;

/**
 * Service for sending and requesting data over HTTP.
 */
class HttpSender {

    /**
     * -1 means keep the connect timeout that openConnection set; another value replaces it only
     * when readResponse is true.
     */
    private int connectTimeoutMillis = -1;
    /**
     * When true, post reads and returns the success body; otherwise a successful post returns
     * null.
     */
    private boolean readResponse = false;

    /**
     * Reads string content from an InputStream and returns it,
     * does not attempt to close the InputStream
     */
    private String readStream(InputStream inputStream) throws IOException {
        String result = "";
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        int bufferSize = 1024;
        int total = 0;
        byte[] buffer = new byte[bufferSize];
        int bytesRead = 0;

        // Each chunk is appended to the byte buffer until read returns -1; nothing is decoded
        // until the whole stream has been read.
        while (bytesRead != -1) {
            bytesRead = inputStream.read(buffer);
            if (bytesRead == -1) {
                break;
            }
            if (bytesRead > 0) {
                os.write(buffer, 0, bytesRead);
            }
            total += bytesRead;
            buffer = new byte[bufferSize];
        }

        // An empty stream gives "" rather than null; the bytes are decoded as UTF-8 only once the
        // stream is complete.
        if (total > 0) {
            byte[] content = os.toByteArray();
            result = new String(content, "UTF-8");
        }

        os.flush();
        os.close();

        return result;
    }

    /**
     * POST wrapper for HTTP methods
     *
     * @return Response body when the response is read, otherwise null.
     */
    private String post(URL url, byte[] data, String dataType, boolean compress, boolean keepAlive) {
        Logger.logInfo("Starting POST to: " + url.toString());
        // Compression happens before the event is published and before the length is fixed, so
        // both see the gzipped bytes.
        if (compress) {
            data = gzip(data);
        }
        Events.getInstance().publish(Events.EventType.HTTP_POST, data);

        HttpURLConnection con = null;
        OutputStream os;
        InputStream is = null;
        String result = null;
        int responseCode = 0;
        try {
            con = openConnection(url);
            con.setRequestMethod("POST");
            con.setDoOutput(true);

            // Fixed-length streaming needs the exact byte count up front, which is why this comes
            // after compression; writing a different number of bytes fails the request.
            con.setFixedLengthStreamingMode(data.length);

            if (readResponse) {
                if (-1 != connectTimeoutMillis) {
                    con.setConnectTimeout(connectTimeoutMillis);
                }
            }

            // Content-Encoding tells the server whether the body is gzipped and must match the
            // compress flag.
            con.setRequestProperty("Connection", keepAlive ? "Keep-Alive" : "Close");
            con.setRequestProperty("Content-Encoding", compress ? "gzip" : "identity");
            con.setRequestProperty("Content-Type", dataType);
            // The client clock in epoch milliseconds is sent with every request.
            con.setRequestProperty("WT-Client-Time", String.valueOf(new Date().getTime()));

            os = con.getOutputStream();
            os.write(data);
            os.flush();
        } catch (NullPointerException nex) {
            Logger.logError("Data not sent - " + nex.getMessage());
            throw nex;
        } catch (Exception ex) {
            Logger.logError("Data not sent - " + ex.getMessage());
            // Disconnecting releases the socket that the output stream writes to.
            if (con != null) {
                con.disconnect();
            }
            throw new SendAbortException(ex.getMessage());
        }

        try {
            responseCode = con.getResponseCode();
            Logger.logDebug("Response code: " + responseCode);

            // Only a 2xx status counts as accepted; every other status builds a BadEventException,
            // so the data is dropped rather than retried.
            if ((200 <= responseCode) && ((299 >= responseCode))) {
                //POSTed data accepted
            } else {
                result = "<none>";
                if (null != con.getErrorStream()) {
                    is = con.getErrorStream();
                    result = readStream(is);
                }
                Logger.logDebug("Response body: " + result);
                BadEventException badEventException = new BadEventException("http post responseCode:" + responseCode);
                // 4xx statuses are logged as client errors, and everything else outside 2xx as
                // server errors; both take the same drop path.
                if ((400 <= responseCode) && (499 >= responseCode)) {
                    Logger.logErrorWithThrowable("Client Error: ", badEventException);
                } else {
                    Logger.logErrorWithThrowable("Server error", badEventException);
                }

                throw badEventException;
            }

            if (readResponse) {
                is = con.getInputStream();
                result = readStream(is);
                // A body over 500 characters is logged only up to its first 500 characters.
                if (null == result) {
                    Logger.logDebug("Response body empty");
                } else if (500 > result.length()) {
                    Logger.logDebug("Response body: " + result);
                } else {
                    Logger.logDebug("Response body: " + result.substring(0, 500) + " ...");
                }
            }
            return result;

        } catch (BadEventException bdex) {
            Logger.logDebugWithError("Event send data exception. Event dropped", bdex);
            throw bdex;

        } catch (NullPointerException nex) {
            // A NullPointerException while reading the response is turned into a drop.
            Logger.logError("Error posting data to - " + nex.getMessage());
            //drop data
            throw new BadEventException(nex.getMessage());

        } catch (Exception ex) {
            // If the status was already 2xx when a later read failed, the server has the data, so
            // it is dropped rather than resent.
            if ((responseCode >= 200) && (responseCode <= 299)) {
                //The server accepted the data, so we will drop it.
                Logger.logError("Error with data " + ex.getMessage());
                throw new BadEventException(ex.getMessage());
            }
            //An error occurred and the data was not accepted, so we
            // will trigger the abort mechanism
            Logger.logError("Error posting data to " + ex.getMessage());
            // Any other failure, including a status of 0 from getResponseCode throwing, means the
            // data was not accepted, so sending is aborted.
            throw new SendAbortException(ex.getMessage());

        } finally {
            // Cleanup runs on every exit path, and errors during close are ignored so they cannot
            // replace the exception being thrown.
            if (os != null) {
                try {
                    os.close();
                } catch (Exception exception) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception exception) {
                }
            }
            if (con != null) {
                try {
                    con.disconnect();
                } catch (Exception exception) {
                }
            }
        }
    }

    /**
     * Compresses a byte array into a GZIP'd byte array.
     *
     * @param uncompressed Data to be compressed.
     * @return The compressed data.
     */
    private byte[] gzip(byte[] uncompressed) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        GZIPOutputStream zos = null;
        try {
            // Closing the GZIP stream in finally writes its trailer, which must happen before
            // toByteArray is read below.
            zos = new GZIPOutputStream(baos);
            zos.write(uncompressed);
        } catch (IOException ex) {
            Logger.logErrorWithThrowable("uncompressed", ex);
        } finally {
            if (null != zos) {
                try {
                    zos.close();
                } catch (IOException ex) {
                    Logger.logErrorWithThrowable("uncompressed", ex);
                }
            }
        }
        // If writing fails, the error is only logged and whatever bytes were produced are
        // returned.
        return baos.toByteArray();
    }

    /**
     * Shared method for opening a valid HTTPUrlConnection to a specified URL
     *
     * @param url URL to request
     * @return HTTPUrlConnection
     */
    private HttpURLConnection openConnection(URL url) throws IOException {
        // The connect and read timeouts come from config on every call, so changes apply to the
        // next request.
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setConnectTimeout((Integer) ConfigKey.HTTP_CONNECT_TIMEOUT_MILLIS.getValue());
        con.setReadTimeout((Integer) ConfigKey.HTTP_READ_TIMEOUT_MILLIS.getValue());
        con.setDoInput(true);
        con.setUseCaches(false);
        con.setRequestProperty("Accept", "*/*");
        con.setRequestProperty("User-Agent", DeviceInfo.getUserAgent());
        return con;
    }

    /**
     * Perform a HTTP GET request
     */
    protected HttpResponse get(URL url) {
        InputStream is = null;
        HttpURLConnection con = null;
        HttpResponse result = null;
        Logger.logInfo("Starting GET to: " + url.toString());
        try {
            con = openConnection(url);
            con.setRequestMethod("GET");
            con.setRequestProperty("Connection", "Close");
            con.setRequestProperty("WT-Client-Time", String.valueOf(new Date().getTime()));

            // getResponseCode sends the request and blocks for the status line.
            int responseCode = con.getResponseCode();
            Logger.logDebug("Response code: " + responseCode);
            String stringContent;
            // For error statuses getInputStream throws an IOException, so the body is then read
            // from the error stream instead.
            try {
                is = con.getInputStream();
                stringContent = readStream(is);
            } catch (IOException ex) {
                //fall back to the error stream
                is = con.getErrorStream();
                stringContent = readStream(is);
            }

            result = new HttpResponse(responseCode, con.getResponseMessage(), stringContent);

        } catch (Exception ex) {
            // Any failure, including an unreachable host, is logged, and the method returns null
            // instead of throwing.
            Logger.logErrorWithThrowable("Error getting data from " + url.toString(), ex);
            result = null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception exception) {
                    //Ignore exceptions
                }
            }
            if (con != null) {
                try {
                    con.disconnect();
                } catch (Exception exception) {
                    //Ignore exceptions
                }
            }
        }
        return result;

    }

    /**
     * Sends an uncompressed byte array of data to a specified URL as a POST
     */
    protected void sendPlain(URL url, byte[] data, String dataType, boolean keepAlive) {
        // Plain posts never read the response body; sendGzip leaves readResponse as it was.
        readResponse = false;
        post(url, data, dataType, false, keepAlive);
    }

    /**
     * Sends a GZIP'd byte array of data to a specified URL as a POST
     */
    protected void sendGzip(URL url, byte[] data, String dataType, boolean keepAlive) {
        // Same as sendPlain, but gzips the body first and marks it with Content-Encoding: gzip.
        post(url, data, dataType, true, keepAlive);
    }

    /**
     * HttpResponse contains the values returned from HttpSender get requests
     */
    protected static class HttpResponse {
        /**
         * The status message is stored but has no getter; callers see only the code and the body.
         */
        private int statusCode;
        private String statusMessage;
        private String body;

        /**
         * Constructor
         */
        protected HttpResponse(int statusCode, String statusMessage, String body) {
            this.statusCode = statusCode;
            this.statusMessage = statusMessage;
            this.body = body;
        }

        protected int getStatusCode() {
            return statusCode;
        }

        protected String getBody() {
            return body;
        }
    }


}
