// Stand-in for the ad SDK's request config: the values of one ad request, built with Builder.
package com.coohua.adsdkgroup.config;

public class BaseAdRequestConfig {
    private int requestPosId;
    private boolean goldPostion;
    private String adPage;
    private int adWidth;
    private int adHeight;
    private int position;

    public int getRequestPosId() {
        return requestPosId;
    }

    public boolean isGoldPostion() {
        return goldPostion;
    }

    public String getAdPage() {
        return adPage;
    }

    public int getAdWidth() {
        return adWidth;
    }

    public int getAdHeight() {
        return adHeight;
    }

    public int getPosition() {
        return position;
    }

    public static class Builder {
        private final BaseAdRequestConfig config = new BaseAdRequestConfig();

        public Builder setRequestPosId(int requestPosId) {
            config.requestPosId = requestPosId;
            return this;
        }

        public Builder setGoldPostion(boolean goldPostion) {
            config.goldPostion = goldPostion;
            return this;
        }

        public Builder setAdPage(String adPage) {
            config.adPage = adPage;
            return this;
        }

        public Builder setAdWidth(int adWidth) {
            config.adWidth = adWidth;
            return this;
        }

        public Builder setAdHeight(int adHeight) {
            config.adHeight = adHeight;
            return this;
        }

        public Builder setPosition(int position) {
            config.position = position;
            return this;
        }

        public BaseAdRequestConfig build() {
            return config;
        }
    }
}
