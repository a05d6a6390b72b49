// Stand-in for the WeChat open SDK's send request (no registry serves the SDK).
package com.tencent.mm.opensdk.modelmsg;

public class SendMessageToWX {

    public static class Req {
        public static final int WXSceneSession = 0;

        public WXMediaMessage message;
        public String transaction;
        public int scene;
    }
}
