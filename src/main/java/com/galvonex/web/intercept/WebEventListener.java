/*
 * Declares the setters a web view wrapper takes from its client: the page-load listener, the light
 * app id, and the UrlParser for app links.
 */
package com.galvonex.web.intercept;

import com.galvonex.web.support.UrlParser;
import com.kingdee.xuntong.lightapp.runtime.page.PageLoadListener;

/**
 * What the web view wrapper gives its client: who hears the page loads, the light app shown,
 * and the parser of the app's own links.
 */
public interface WebEventListener {
    void setPageListener(PageLoadListener pageListener);

    void setAppId(String appId);

    void setUrlParser(UrlParser urlParser);
}
