/*
 * Supplies the JavaScript of the mraid object, which MRAIDView puts in the head of each ad page.
 */
package com.privito.sdk.mraid;

import android.support.annotation.NonNull;

/**
 * The mraid object that an ad's page talks to: its state, placement, sizes and supported features
 * come from the SDK (MRAIDWebView's notify calls), and open and close go back to it as mraid:
 * URLs.
 */
final class MRAIDAssets {

    private MRAIDAssets() {
    }

    @NonNull
    static String mraidJs() {
        return "(function(){var l={},s='loading',p='inline',v=false,f={};window.mraid={"
                + "SUPPORTED_FEATURES:{CALENDAR:'calendar',INLINEVIDEO:'inlineVideo',SMS:'sms',STOREPICTURE:'storePicture',TEL:'tel'},"
                + "getVersion:function(){return '2.0';},getState:function(){return s;},"
                + "getPlacementType:function(){return p;},isViewable:function(){return v;},"
                + "supports:function(x){return !!f[x];},"
                + "addEventListener:function(e,c){(l[e]=l[e]||[]).push(c);},"
                + "removeEventListener:function(e,c){l[e]=(l[e]||[]).filter(function(x){return x!==c;});},"
                + "open:function(u){location.href='mraid://open?url='+encodeURIComponent(u);},"
                + "close:function(){location.href='mraid://close';},"
                + "fire:function(e,a){(l[e]||[]).forEach(function(c){c.apply(null,a);});},"
                + "fireReadyEvent:function(){mraid.fire('ready',[]);},"
                + "fireStateChangeEvent:function(x){s=x;mraid.fire('stateChange',[x]);},"
                + "fireViewableChangeEvent:function(x){v=x;mraid.fire('viewableChange',[x]);},"
                + "setCurrentPosition:function(x,y,w,h){mraid.currentPosition={x:x,y:y,width:w,height:h};mraid.fire('sizeChange',[w,h]);},"
                + "setDefaultPosition:function(x,y,w,h){mraid.defaultPosition={x:x,y:y,width:w,height:h};},"
                + "setMaxSize:function(w,h){mraid.maxSize={width:w,height:h};},"
                + "setScreenSize:function(w,h){mraid.screenSize={width:w,height:h};},"
                + "setPlacementType:function(x){p=x;},setSupports:function(x,b){f[x]=b;}};})();";
    }
}
