/*
 * Builds the parameter map for each kind of tracked event, starting every time from defaultParams
 * so the settings-driven defaults come first. Each builder then adds the caller's extraParams,
 * then a timestamp and the fixed keys for its event kind, which are written after extraParams.
 * Screen and custom events take a URL with a fallback path, while the start, resume, pause and end
 * builders use a fixed path and differ only in that path and the wt.sys value.
 */
package com.app.analytics.events;

import java.util.HashMap;
import java.util.Map;

class EventFactory {

    /**
     * Returns an empty map when getSettings returns null; otherwise it adds dcsipa=1 when IP
     * masking is on and copies in any configured extra parameters.
     */
    protected static QueryParams defaultParams() {
        QueryParams defaults = new QueryParams();

        Settings settings = AnalyticsTracker.getInstance().getSettings();

        if (settings != null) {
            boolean maskIPEnabled = (Boolean) settings.getSetting("wt_dc_mask_ip_enabled");

            if (maskIPEnabled)
                defaults.putParam("dcsipa", "1");

            // The setting is read untyped, so this cast assumes a String-to-String map.
            @SuppressWarnings("unchecked")
            HashMap<String, String> dcExtraParams =
                    (HashMap<String, String>) settings.getSetting("wt_dc_extra_params");

            if (dcExtraParams != null && dcExtraParams.size() > 0) {
                defaults.putAll(dcExtraParams);
            }
        }
        return defaults;
    }

    /**
     * Screen-view event; unlike the other builders it also sets wt.ev and wt.cg_n from the caller.
     */
    protected static QueryParams screenParams(String url, String title, String event,
                                              Map<String, String> extraParams, String viewName) {
        QueryParams events = EventFactory.defaultParams();

        events.putAll(extraParams);

        // Milliseconds since the epoch, taken when the event is built.
        events.putParam("wt.ets", String.valueOf(System.currentTimeMillis()));

        // A null url falls back to /screen/view, so dcsuri is always set.
        if (url == null)
            url = "/screen/view";

        events.putParam("dcsuri", url);
        events.putParam("wt.ti", title);
        events.putParam("wt.pi", title);
        events.putParam("wt.ev", event);
        events.putParam("wt.sys", "screen");
        events.putParam("wt.dl", "0");
        events.putParam("wt.cg_n", viewName);

        return events;
    }

    /**
     * Same layout as screenParams without wt.ev and wt.cg_n, with /custom as the fallback URL.
     */
    protected static QueryParams customParams(String url, String title,
                                              Map<String, String> extraParams) {
        QueryParams events = EventFactory.defaultParams();

        events.putAll(extraParams);

        events.putParam("wt.ets", String.valueOf(System.currentTimeMillis()));

        if (url == null)
            url = "/custom";

        events.putParam("dcsuri", url);
        events.putParam("wt.ti", title);
        events.putParam("wt.pi", title);
        events.putParam("wt.dl", "0");
        events.putParam("wt.sys", "custom");

        return events;
    }

    /**
     * The start, resume, pause and end builders share one layout and set wt.dl to 61, where the
     * URL-based builders use 0.
     */
    protected static QueryParams startParams(String title, Map<String, String> extraParams) {
        QueryParams events = EventFactory.defaultParams();

        events.putAll(extraParams);

        events.putParam("wt.ets", String.valueOf(System.currentTimeMillis()));
        events.putParam("dcsuri", "/activity/start");
        events.putParam("wt.ti", title);
        events.putParam("wt.pi", title);
        events.putParam("wt.sys", "start");
        events.putParam("wt.dl", "61");

        return events;
    }

    protected static QueryParams resumeParams(String title, Map<String, String> extraParams) {
        QueryParams events = EventFactory.defaultParams();

        events.putAll(extraParams);

        events.putParam("wt.ets", String.valueOf(System.currentTimeMillis()));
        events.putParam("dcsuri", "/activity/resume");
        events.putParam("wt.ti", title);
        events.putParam("wt.pi", title);
        events.putParam("wt.sys", "resume");
        events.putParam("wt.dl", "61");

        return events;
    }

    protected static QueryParams pauseParams(String title, Map<String, String> extraParams) {
        QueryParams events = EventFactory.defaultParams();

        events.putAll(extraParams);

        events.putParam("wt.ets", String.valueOf(System.currentTimeMillis()));
        events.putParam("dcsuri", "/activity/pause");
        events.putParam("wt.ti", title);
        events.putParam("wt.pi", title);
        events.putParam("wt.sys", "pause");
        events.putParam("wt.dl", "61");

        return events;
    }

    protected static QueryParams endParams(String title, Map<String, String> extraParams) {
        QueryParams events = EventFactory.defaultParams();

        events.putAll(extraParams);

        events.putParam("wt.ets", String.valueOf(System.currentTimeMillis()));
        events.putParam("dcsuri", "/activity/end");
        events.putParam("wt.ti", title);
        events.putParam("wt.pi", title);
        events.putParam("wt.sys", "end");
        events.putParam("wt.dl", "61");

        return events;
    }
}
