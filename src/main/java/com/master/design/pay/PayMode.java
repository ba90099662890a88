/*
 * Immutable description of one pay option, built with the nested Builder. The id is fixed when the
 * builder is created, and the icon, name, description and mode are set by chained calls, then
 * copied into final public fields by build.
 */
package com.master.design.pay;

/**
 * 支付方式列表里的一项: 图标, 名称, 说明和对应的支付方式
 */
public class PayMode {
    public final int id;
    public final int iconResId;
    public final String name;
    public final String desc;
    public final PayModeEnum mode;

    private PayMode(Builder builder) {
        id = builder.id;
        iconResId = builder.iconResId;
        name = builder.name;
        desc = builder.desc;
        mode = builder.mode;
    }

    /**
     * Each setter returns the builder for chaining; values that are never set stay 0 or null in
     * the built PayMode.
     */
    public static class Builder {
        private final int id;
        private int iconResId;
        private String name;
        private String desc;
        private PayModeEnum mode;

        public Builder(int id) {
            this.id = id;
        }

        public Builder withIconResId(int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Builder withDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public Builder withMode(PayModeEnum mode) {
            this.mode = mode;
            return this;
        }

        /**
         * Each call creates a new PayMode from the builder's current values, so one builder can
         * produce several.
         */
        public PayMode build() {
            return new PayMode(this);
        }
    }
}
