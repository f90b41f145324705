/*
 * Answer to GetStatesRequest; it holds the list of StateInfo that deserialization fills, and the
 * getter returns that list itself.
 */
package com.quavavia.newhirereporting.models.response;

import com.quavavia.newhirereporting.models.pojo.StateInfo;
import java.util.List;

/**
 * The states that take new hire reports.
 */
public class GetStatesResponse extends BaseResponse {
    private List<StateInfo> stateInfos;

    public GetStatesResponse() {
    }

    public List<StateInfo> getStateInfos() {
        return stateInfos;
    }
}
