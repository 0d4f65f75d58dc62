/*
 * Bundles a list of Federation records with one FederationWXOpenid for a list response. Since the
 * constructor is private, outside code creates instances only through build. Both references are
 * stored exactly as given.
 */
package com.mirario.goa.security.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.user.domain.Federation;
import com.mirario.goa.user.domain.FederationWXOpenid;

import java.util.List;

public class FederationListResponseData implements IApiResponseData {

    private static final long serialVersionUID = -524441736480681057L;

    private List<Federation> items;

    private FederationWXOpenid federationWXOpenid;

    private FederationListResponseData(List<Federation> items,FederationWXOpenid federationWXOpenid) {
        this.items = items;
        this.federationWXOpenid = federationWXOpenid;
    }

    /**
     * Does no null checks or copying: a null list stays null, and later changes to the caller's
     * list show up in this response.
     */
    public static FederationListResponseData build(List<Federation> items,FederationWXOpenid federationWXOpenid) {

        FederationListResponseData responseData = new FederationListResponseData(items,federationWXOpenid);

        return responseData;

    }

    public List<Federation> getItems() {
        return items;
    }

    /**
     * The setters still allow either part to be replaced after build.
     */
    public void setItems(List<Federation> items) {
        this.items = items;
    }

    public FederationWXOpenid getFederationWXOpenid() {
        return federationWXOpenid;
    }

    public void setFederationWXOpenid(FederationWXOpenid federationWXOpenid) {
        this.federationWXOpenid = federationWXOpenid;
    }
}
