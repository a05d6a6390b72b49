// Stand-in for the WeChat open SDK's image content (no registry serves the SDK).
package com.tencent.mm.opensdk.modelmsg;

public class WXImageObject {

    public String imagePath;

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
