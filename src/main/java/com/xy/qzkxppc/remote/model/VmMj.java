package com.xy.qzkxppc.remote.model;

public class VmMj {
    private boolean uiStatus;
    private boolean showPermission;
    private CopyWrite copyWrite;

    public boolean isUiStatus() {
        return uiStatus;
    }

    public boolean showPermission() {
        return showPermission;
    }

    public CopyWrite copyWrite() {
        return copyWrite;
    }

    public static class CopyWrite {
        private boolean uiStatusButton;
        private boolean defaultButton;

        public boolean uiStatusButton() {
            return uiStatusButton;
        }

        public boolean defaultButton() {
            return defaultButton;
        }
    }
}
