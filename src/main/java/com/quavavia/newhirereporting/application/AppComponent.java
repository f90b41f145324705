/*
 * Wires the network layer by hand: providers create the objects, and members injectors place them
 * into activities, clients and handlers when an inject overload is called. The ApiService provider
 * builds its service on first use and caches it in apiService under the component's lock. All
 * clients of one component therefore share one Retrofit service. The server override property is
 * read only at that first build, so changing it later needs a new component.
 */
package com.quavavia.newhirereporting.application;

import android.os.Handler;
import android.os.Looper;

import com.quavavia.newhirereporting.activity.NewHireActivity;
import com.quavavia.newhirereporting.activity.NewHireActivityMembersInjector;
import com.quavavia.newhirereporting.base.BaseActivity;
import com.quavavia.newhirereporting.network.api.ApiClient;
import com.quavavia.newhirereporting.network.api.ApiClientMembersInjector;
import com.quavavia.newhirereporting.network.api.ApiController;
import com.quavavia.newhirereporting.network.api.ApiService;
import com.quavavia.newhirereporting.network.api.BaseApiHandler;
import com.quavavia.newhirereporting.network.api.BaseApiHandlerMembersInjector;
import com.quavavia.newhirereporting.util.ApiConfig;

import java.util.concurrent.Executor;

import dagger.MembersInjector;
import javax.inject.Provider;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The application's dependency component, wired by hand through the members injectors. ApiService
 * is built once per component; ApiClient and ApiController are new on each request.
 * <p>
 * The system property "newhire.server" (for example http://127.0.0.1:8089) sends every server call
 * to that scheme, host and port; unset, the addresses are used as written.
 */
public class AppComponent {

    public static final String SERVER_PROPERTY = "newhire.server";

    private ApiService apiService;

    /**
     * Synchronizing on the component means two concurrent first callers still get a single
     * ApiService.
     */
    private final Provider<ApiService> apiServiceProvider = new Provider<ApiService>() {
        @Override
        public ApiService get() {
            synchronized (AppComponent.this) {
                if (apiService == null) {
                    apiService = createApiService();
                }
                return apiService;
            }
        }
    };

    private final Provider<ApiClient> apiClientProvider = new Provider<ApiClient>() {
        @Override
        public ApiClient get() {
            return new ApiClient();
        }
    };

    private final Provider<ApiController> apiControllerProvider = new Provider<ApiController>() {
        @Override
        public ApiController get() {
            return new ApiController();
        }
    };

    /**
     * BaseActivity has nothing to inject, so this injector does nothing; it exists to be passed to
     * the NewHireActivity injector.
     */
    private final MembersInjector<BaseActivity> baseActivityInjector = new MembersInjector<BaseActivity>() {
        @Override
        public void injectMembers(BaseActivity instance) {
        }
    };

    /**
     * Field initializers run in textual order, so the providers above must stay declared before
     * these injectors or the injectors would receive null.
     */
    private final MembersInjector<NewHireActivity> newHireActivityInjector =
            NewHireActivityMembersInjector.create(baseActivityInjector, apiControllerProvider);
    private final MembersInjector<ApiClient> apiClientInjector = ApiClientMembersInjector.create(apiServiceProvider);
    private final MembersInjector<BaseApiHandler> baseApiHandlerInjector =
            BaseApiHandlerMembersInjector.create(apiClientProvider);

    public void inject(NewHireActivity activity) {
        newHireActivityInjector.injectMembers(activity);
    }

    public void inject(ApiClient apiClient) {
        apiClientInjector.injectMembers(apiClient);
    }

    public void inject(BaseApiHandler handler) {
        baseApiHandlerInjector.injectMembers(handler);
    }

    /**
     * Retrofit with the Gson converter; callbacks are delivered on the main thread.
     */
    private static ApiService createApiService() {
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        String server = System.getProperty(SERVER_PROPERTY);
        if (server != null && !server.isEmpty()) {
            // HttpUrl.get throws IllegalArgumentException for text that is not an http or https
            // address, so a bad property fails the first ApiService build.
            final HttpUrl target = HttpUrl.get(server);
            client.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws java.io.IOException {
                    Request request = chain.request();
                    // Only scheme, host and port are replaced; a request for /api/list?id=3 keeps
                    // that path and query. A property without a port gets the scheme's default
                    // port, 80 for http.
                    HttpUrl url = request.url().newBuilder()
                            .scheme(target.scheme()).host(target.host()).port(target.port()).build();
                    return chain.proceed(request.newBuilder().url(url).build());
                }
            });
        }
        // Retrofit runs callbacks through this executor, so posting to the main looper lets
        // callbacks touch views directly.
        final Handler mainThread = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(ApiConfig.getBaseUrl())
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainThread.post(command);
                    }
                })
                .build()
                .create(ApiService.class);
    }
}
