package com.app.analytics.events;

import android.content.Context;

import java.net.URL;
import java.util.Map;

/**
 * Polling task for retrieving remote config responses
 */
class RemoteConfigTask extends BackgroundTask {
    private final Context context;
    private final AnalyticsTracker tracker;
    private final Settings settings;
    private final ConditionChecker conditions;
    private final PrefsStore prefs;

    /**
     * Constructor
     */
    protected RemoteConfigTask(AnalyticsTracker tracker, Context context, Settings settings, ConditionChecker conditions, PrefsStore prefs) {
        this.tracker = tracker;
        this.context = context;
        this.settings = settings;
        this.conditions = conditions;
        this.prefs = prefs;
    }

    /**
     * Polling semantics
     */
    public Void poll() {
        // Every failure is logged here, so none reaches the caller.
        try {
            if (!conditions.shouldSend()) {
                return null;
            }

            String deviceParams = buildMetaData();
            String requestParams = deviceParams;
            // The flag is sent only on the first poll after the metadata changes.
            if (hashChanged(deviceParams)) {
                requestParams += (deviceParams.length() > 0 ? "&" : "") + "rcs.metaChanged=1";
            }
            RemoteConfig remoteConfig = fetchConfig(requestParams);
            // The hash is saved only once the server has answered, so a failed poll flags the
            // change again on the next one.
            if (remoteConfig != null) {
                applyConfig(remoteConfig);
                saveHash(deviceParams);
            }
        } catch (Exception ex) {
            Logger.logErrorWithThrowable("Unable to run RCS poll task", ex);
        }
        return null;
    }

    /**
     * Constructs a RCS URL
     */
    protected URL buildUrl(String deviceParams) {
        // Before any config has been applied, the stored version defaults to "0".
        return settings.buildRcsUrl(prefs.getStringOrDefault("remoteConfigVersion", "0"), deviceParams);
    }

    /**
     * Applies the remote config.
     */
    protected void applyConfig(RemoteConfig remoteConfig) {
        if (remoteConfig.getVersion() != null && remoteConfig.getConfig() != null) {
            for (Map.Entry<String, String> entry : remoteConfig.getConfig().entrySet()) {
                tracker.setConfigValue(entry.getKey(), entry.getValue(), true);
            }
            // Values are applied before the version is saved, so if applying throws, the next poll
            // still asks with the old version.
            prefs.putString("remoteConfigVersion", remoteConfig.getVersion());
        }
    }

    /**
     * Enables repeating the task
     */
    @Override
    protected boolean shouldRepeat() {
        return true;
    }

    /**
     * Has hash changed since previous poll?
     */
    protected boolean hashChanged(String deviceParams) {
        // Compares String.hashCode values as decimal text, so two parameter strings with the same
        // hash count as unchanged.
        String prev = prefs.getStringOrDefault("previousMetaDataHash", "0");
        String curr = String.valueOf(deviceParams.hashCode());
        return !prev.equals(curr);
    }

    @Override
    public Object call() {
        return poll();
    }

    /**
     * Saves current metadata hash
     */
    protected void saveHash(String metaData) {
        prefs.putString("previousMetaDataHash", String.valueOf(metaData.hashCode()));
    }

    /**
     * Retrieves configuration from the specified URL
     */
    protected RemoteConfig fetchConfig(String deviceParams) {
        URL url = buildUrl(deviceParams);
        HttpSender.HttpResponse response = tracker.getHttpSender().get(url);
        // Only status 200 is accepted. Other 2xx codes and failed requests give null.
        if (response == null || response.getStatusCode() != 200) {
            return null;
        }
        return new RemoteConfig(response.getBody());
    }

    /**
     * Builds and returns unindexed metadata, omitting the parameters we don't want sent
     */
    protected String buildMetaData() {
        QueryParams metaData = new QueryParams();
        // Bookkeeping keys are removed after the stored prefs are copied in. Device params added
        // later cannot replace a key already present, since putParam keeps the first value.
        metaData.putAll(prefs.getAll());
        metaData.removeParam("remoteConfigVersion");
        metaData.removeParam("previousMetaDataHash");

        metaData.putAll(DeviceInfo.getDeviceParams(context));

        return metaData.toQueryString();
    }


}
