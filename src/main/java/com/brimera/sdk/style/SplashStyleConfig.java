/*
 * Stores the default layout of each splash ad element in public mutable objects and lets parseJson
 * override them from a style JSON. parseJson reads the top-level keys bg, icon, title, subTitle,
 * desc, actionView, mainImage, skip and express in that fixed order, each into the object with the
 * same role, with bg going to background. close has no key and keeps its defaults unless code
 * assigns it directly. Readers take the fields straight from the objects, so they see whatever the
 * last parseJson call left. No range, colour format or unit is checked; values are stored as
 * given.
 */
package com.brimera.sdk.style;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds layout defaults for each ad element; parseJson overwrites only the fields whose keys are
 * present, so anything absent keeps the value set here or from an earlier call.
 */
public class SplashStyleConfig {

    /*
     * 背景颜色
     */
    public BgConfig background = new BgConfig();
    /*
     * 图标
     */
    public IconConfig icon = new IconConfig();
    /*
     * 标题
     */
    public TitleConfig title = new TitleConfig();
    /*
     * 副标题
     */
    public SubTitleConfig subTitle = new SubTitleConfig();
    /*
     * 描述
     */
    public DescConfig desc = new DescConfig();
    /*
     * 行为
     */
    public ActionViewConfig actionView = new ActionViewConfig();
    /*
     * 大图
     */
    public MainImageConfig mainImage = new MainImageConfig();
    /**
     * 跳过按钮
     */
    public SkipConfig skip = new SkipConfig();

    /**
     * express 样式的大小
     */
    public ExpressConfig express = new ExpressConfig();

    /**
     * 关闭按钮
     */
    public CloseConfig close = new CloseConfig();


    /**
     * Inner classes are non-static, so each instance keeps a reference to its SplashStyleConfig and can
     * only be created through an outer instance.
     */
    public class BgConfig {
        /*
         * 背景颜色
         */
        public String bgColor = "#ffffff";
        /*
         * 背景透明度
         */
        public int bgAlpha = 1;
    }

    /**
     * Filled from the "icon" section; each field has its own key and is read only when that key is
     * present.
     */
    public class IconConfig {

        /*
         * 图标宽度
         */
        public int width = 50;

        /*
         * 图标高度
         */
        public int height = 50;
        /*
         * 距离屏幕左边距按钮距离
         */
        public int marginLeft = 45;
        /*
         * 距离顶部的距离
         */

        public int marginTop = 30;

        /*
         * 背景颜色
         */
        public String bgColor = "#ffffff";

        /*
         * 背景透明度
         */
        public int bgAlpha = 255;

        /*
         * 是否显示
         */
        public boolean visible = true;

        /**
         * 是否是圆形
         */
        public boolean isCircle = false;
    }

    /**
     * Filled from the "title" section. fitModel and reduceWidth change only together, through a
     * fitModel object, and no key sets fitModel back to false, so once a parse has turned it on it
     * stays on unless code assigns it.
     */
    public class TitleConfig {

        /*
         * 字体或按钮宽度
         */
        public int width = 230;

        /*
         * 字体或按钮高度
         */
        public int height = 40;
        /*
         * 距离屏幕左边距按钮距离
         */
        public int marginLeft = 105;
        /*
         * 距离顶部的距离
         */

        public int marginTop = 45;


        /*
         * 字体大小
         */
        public int textSize = 16;

        /*
         * 字体颜色
         */
        public String textColor = "#3b5998";

        /*
         * 背景颜色
         */
        public String bgColor = "#ffffff";

        /*
         * 背景透明度
         */
        public int bgAlpha = 0;

        /*
        * 是否显示
        */
        public boolean visible = true;

        /**
         * 是否自适应
         */
        public boolean fitModel = false;

        /**
         * 自适应后宽度的缩减值
         */
        public int reduceWidth = 30;
    }

    /**
     * Filled from the "subTitle" section, matched with a capital T, so a section named "subtitle"
     * is ignored. Parsed like TitleConfig, with the same one-way fitModel switch.
     */
    public class SubTitleConfig {

        /*
         * 字体或按钮宽度
         */
        public int width = 230;

        /*
         * 字体或按钮高度
         */
        public int height = 30;
        /*
         * 距离屏幕左边距按钮距离
         */
        public int marginLeft = 0;
        /*
         * 距离顶部的距离
         */

        public int marginTop = 145;

        /*
         * 字体大小
         */
        public int textSize = 13;

        /*
         * 字体颜色
         */
        public String textColor = "#b6b6b6";

        /*
         * 背景颜色
         */
        public String bgColor = "#ffffff";

        /*
         * 背景透明度
         */
        public int bgAlpha = 0;

        /*
         * 是否显示
         */
        public boolean visible = true;

        /**
         * 是否自适应
         */
        public boolean fitModel = false;

        /**
         * 自适应后宽度的缩减值
         */
        public int reduceWidth = 30;
    }

    /**
     * Filled from the "desc" section and parsed like TitleConfig, including the one-way fitModel
     * switch.
     */
    public class DescConfig {

        /*
         * 字体或按钮宽度
         */
        public int width = 210;

        /*
         * 字体或按钮高度
         */
        public int height = 80;
        /*
         * 距离屏幕左边距按钮距离
         */
        public int marginLeft = 5;
        /*
         * 距离顶部的距离
         */

        public int marginTop = 5;


        /*
         * 字体大小
         */
        public int textSize = 13;

        /*
         * 字体颜色
         */
        public String textColor = "#666666";

        /*
         * 背景颜色
         */
        public String bgColor = "#ffffff";

        /*
         * 背景透明度
         */
        public int bgAlpha = 0;

        /*
        * 是否显示
        */
        public boolean visible = true;

        /**
         * 是否自适应
         */
        public boolean fitModel = false;

        /**
         * 自适应后宽度的缩减值
         */
        public int reduceWidth = 30;
    }

    /**
     * Filled from the "skip" section. alpha has no key in parseJson, so it stays 100 unless code
     * assigns it; shape and the colour strings are stored without validation.
     */
    public class SkipConfig {

        /**
         * skip 按钮背景的形状
         */
        public int shape = 1;
        /**
         * 选中时的背景颜色
         */
        public String selectedBgColor = "#613E70";
        /**
         * 文本
         */
        public String text = "Skip";
        /**
         * 是否显示
         */
        public boolean visible = true;
        /**
         * 字体大小
         */
        public int textSize = 14;
        /**
         * 文本的颜色
         */
        public String textColor = "#ffffff";
        /**
         * 透明度
         */
        public int alpha = 100;
        /**
         * 背景颜色
         */
        public String bgColor = "#000000";
        /*
         * 字体或按钮宽度
         */
        public int width = 70;

        /*
         * 字体或按钮高度
         */
        public int height = 30;
        /*
         * 距离屏幕右边的距离
         */
        public int marginRight = 30;
        /*
         * 距离屏幕Top的距离
         */

        public int marginTop = 120;
    }

    /**
     * Filled from the "actionView" section. Its margins are floats read with getDouble, so a value
     * such as 12.5 keeps its fraction, while the int margins of the other sections go through
     * getInt, which turns 12.5 into 12.
     */
    public class ActionViewConfig {

        /*
         * 字体或按钮宽度
         */
        public int width = 210;

        /*
         * 字体或按钮高度
         */
        public int height = 55;
        /*
         * 距离左边的距离
         */
        public float marginLeft = 5f;

        /**
         * 距离顶部的距离
         */
        public float marginTop = 200f;
        /*
         * 字体大小
         */
        public int textSize = 13;

        /*
         * 字体颜色
         */
        public String textColor = "#ffffff";

        /*
         * 背景颜色
         */
        public String bgColor = "#f33f1d";

        /*
         * 背景透明度
         */
        public int bgAlpha = 200;

        /*
        * 是否显示
        */
        public boolean visible = true;

        //内边距
        public int paddingLeft = 3;
        /**
         * Each padding has its own key and is read on its own, so a section giving only paddingTop
         * leaves the other three at their current values.
         */
        public int paddingRight = 3;
        public int paddingBottom = 3;
        public int paddingTop = 3;
    }

    /**
     * Filled from the "mainImage" section, which has no text, colour or alpha fields. fitModel
     * starts true and parseJson can only set it true, so it stays on unless code clears it
     * directly.
     */
    public class MainImageConfig {

        /*
         * 字体或按钮宽度
         */
        public int width = 400;

        /*
         * 字体或按钮高度
         */
        public int height = 285;
        /*
         * 距离屏幕左边距按钮距离
         */
        public int marginLeft = 0;
        /*
         * 距离顶部的距离
         */
        public int marginTop = 80;
        /*
        * 是否显示
        */
        public boolean visible = true;

        /**
         * 是否自适应
         */
        public boolean fitModel = true;

        /**
         * 自适应后，宽度调整
         */
        public int reduceWidth = 10;
    }

    /**
     * Filled from the "express" section, which reads height, width and marginTop. width starts at
     * 0 and stays 0 unless the config supplies one.
     */
    public class ExpressConfig {

        /*
         * 宽度
         */
        public int width = 0;

        /*
         * 高度
         */
        public int height = 400;
        /*
         * margin-top
         */
        public int marginTop = 60;

    }

    /**
     * parseJson reads no key for this class, so these values change only by direct assignment.
     */
    public class CloseConfig {
        /*
         * 是否显示
         */
        public boolean visible = true;
        /*
         * 距离屏幕Top的距离
         */
        public int marginTop = 10;
        /*
         * 距离屏幕右边的距离
         */
        public int marginRight = 10;
    }

    /**
     * Applies a style JSON on top of the current values; the same object can be parsed more than
     * once and values are never reset. A null argument throws NullPointerException, which is not
     * caught here.
     */
    public void parseJson(JSONObject json) {

        // One try covers every section, so the first JSONException, such as a wrong type or a
        // missing nested key, stops all later sections. Fields assigned before it keep their new
        // values; the rest keep what they had.
        try {
            // Each section is looked up with has() first, so an absent section is skipped and its
            // object keeps every current value; a present section whose value is not a JSON object
            // makes getJSONObject throw and ends the whole parse.
            if (json.has("bg")) {
                JSONObject obj = json.getJSONObject("bg");

                if (obj.has("bgColor")) {
                    // Colour strings are copied without any check of their format.
                    background.bgColor = obj.getString("bgColor");
                }

                if (obj.has("bgAlpha")) {
                    // getInt throws JSONException for a value it cannot read as a number, which
                    // ends the parse at this point.
                    background.bgAlpha = obj.getInt("bgAlpha");
                }

            }

            if (json.has("icon")) {
                // Example of the shared try: {"bg":{"bgAlpha":5},"icon":"x","title":{"width":100}}
                // sets background.bgAlpha to 5, then getJSONObject on "x" throws, so title.width
                // keeps its old value.
                JSONObject obj = json.getJSONObject("icon");
                // Keys are matched case-sensitively and one at a time, so
                // {"icon":{"marginTop":10,"marginleft":4}} changes only marginTop.
                if (obj.has("width")) {
                    icon.width = obj.getInt("width");
                }
                if (obj.has("height")) {
                    icon.height = obj.getInt("height");
                }
                if (obj.has("marginLeft")) {
                    icon.marginLeft = obj.getInt("marginLeft");
                }
                if (obj.has("marginTop")) {

                    icon.marginTop = obj.getInt("marginTop");
                }
                if (obj.has("bgColor")) {

                    icon.bgColor = obj.getString("bgColor");
                }
                if (obj.has("bgAlpha")) {
                    icon.bgAlpha = obj.getInt("bgAlpha");
                }
                if (obj.has("visible")) {
                    // A value that getBoolean cannot read as a boolean throws and stops the parse
                    // here.
                    icon.visible = obj.getBoolean("visible");
                }
                // The key read is spelled "isCirle"; a config that only has "isCircle" leaves
                // isCircle at its current value.
                if (obj.has("isCirle")) {
                    icon.isCircle = obj.getBoolean("isCirle");
                }

            }

            if (json.has("title")) {
                JSONObject obj = json.getJSONObject("title");
                // Repeated calls accumulate: parsing {"title":{"width":100}} and then
                // {"title":{"height":20}} leaves width 100 and height 20.
                if (obj.has("width")) {
                    title.width = obj.getInt("width");
                }
                if (obj.has("height")) {
                    title.height = obj.getInt("height");
                }
                if (obj.has("marginLeft")) {
                    title.marginLeft = obj.getInt("marginLeft");
                }
                if (obj.has("marginTop")) {

                    title.marginTop = obj.getInt("marginTop");
                }
                if (obj.has("textSize")) {
                    // textSize is an int read with getInt, so a fractional size is truncated: 14.5
                    // becomes 14.
                    title.textSize = obj.getInt("textSize");
                }

                if (obj.has("textColor")) {
                    // textColor and bgColor are separate keys; a section that gives only textColor
                    // leaves bgColor at its current value.
                    title.textColor = obj.getString("textColor");
                }

                if (obj.has("bgColor")) {
                    title.bgColor = obj.getString("bgColor");
                }
                if (obj.has("bgAlpha")) {
                    title.bgAlpha = obj.getInt("bgAlpha");
                }
                if (obj.has("visible")) {
                    title.visible = obj.getBoolean("visible");
                }
                // The key's presence alone turns fitModel on; its value must be an object holding
                // reduceWidth. fitModel is set before that object is read, so a bad value still
                // leaves fitModel true and aborts the rest of the parse.
                if (obj.has("fitModel")) {
                    title.fitModel = true;
                    JSONObject fitMod = obj.getJSONObject("fitModel");
                    // Example: "fitModel":{"reduceWidth":20} gives fitModel true and reduceWidth
                    // 20, while "fitModel":true sets fitModel and then throws on getJSONObject,
                    // leaving reduceWidth and every later section as they were.
                    title.reduceWidth = fitMod.getInt("reduceWidth");
                }
            }

            if (json.has("subTitle")) {
                JSONObject obj = json.getJSONObject("subTitle");
                if (obj.has("width")) {
                    subTitle.width = obj.getInt("width");
                }
                if (obj.has("height")) {
                    subTitle.height = obj.getInt("height");
                }
                if (obj.has("marginLeft")) {
                    subTitle.marginLeft = obj.getInt("marginLeft");
                }
                if (obj.has("marginTop")) {

                    subTitle.marginTop = obj.getInt("marginTop");
                }
                if (obj.has("textSize")) {
                    subTitle.textSize = obj.getInt("textSize");
                }

                if (obj.has("textColor")) {
                    subTitle.textColor = obj.getString("textColor");
                }

                if (obj.has("bgColor")) {
                    subTitle.bgColor = obj.getString("bgColor");
                }
                if (obj.has("bgAlpha")) {
                    subTitle.bgAlpha = obj.getInt("bgAlpha");
                }
                if (obj.has("visible")) {
                    subTitle.visible = obj.getBoolean("visible");
                }
                // Same rule as title: presence enables fitModel, and the value must be an object
                // with an int reduceWidth.
                if (obj.has("fitModel")) {
                    subTitle.fitModel = true;
                    JSONObject fitMod = obj.getJSONObject("fitModel");
                    subTitle.reduceWidth = fitMod.getInt("reduceWidth");
                }
            }

            if (json.has("desc")) {
                JSONObject obj = json.getJSONObject("desc");
                if (obj.has("width")) {
                    desc.width = obj.getInt("width");
                }
                if (obj.has("height")) {
                    desc.height = obj.getInt("height");
                }
                if (obj.has("marginLeft")) {
                    desc.marginLeft = obj.getInt("marginLeft");
                }
                if (obj.has("marginTop")) {

                    desc.marginTop = obj.getInt("marginTop");
                }
                if (obj.has("textSize")) {
                    desc.textSize = obj.getInt("textSize");
                }

                if (obj.has("textColor")) {
                    desc.textColor = obj.getString("textColor");
                }

                if (obj.has("bgColor")) {
                    desc.bgColor = obj.getString("bgColor");
                }
                if (obj.has("bgAlpha")) {
                    desc.bgAlpha = obj.getInt("bgAlpha");
                }
                if (obj.has("visible")) {
                    desc.visible = obj.getBoolean("visible");
                }
                // Same rule as title: presence enables fitModel, and the value must be an object
                // with an int reduceWidth.
                if (obj.has("fitModel")) {
                    desc.fitModel = true;
                    JSONObject fitMod = obj.getJSONObject("fitModel");
                    desc.reduceWidth = fitMod.getInt("reduceWidth");
                }
            }

            if (json.has("actionView")) {
                JSONObject obj = json.getJSONObject("actionView");
                if (obj.has("width")) {
                    actionView.width = obj.getInt("width");
                }
                if (obj.has("height")) {
                    actionView.height = obj.getInt("height");
                }
                if (obj.has("marginLeft")) {
                    // The double is narrowed to float, which keeps about seven significant digits,
                    // so 5.123456789 is stored as roughly 5.123457.
                    actionView.marginLeft = (float) obj.getDouble("marginLeft");
                }
                if (obj.has("marginTop")) {

                    actionView.marginTop = (float) obj.getDouble("marginTop");
                }
                if (obj.has("textSize")) {
                    actionView.textSize = obj.getInt("textSize");
                }

                if (obj.has("textColor")) {
                    actionView.textColor = obj.getString("textColor");
                }

                if (obj.has("bgColor")) {
                    actionView.bgColor = obj.getString("bgColor");
                }
                if (obj.has("bgAlpha")) {
                    // A parsed value replaces the default of 200 as is; nothing keeps it within
                    // any range.
                    actionView.bgAlpha = obj.getInt("bgAlpha");
                }
                if (obj.has("visible")) {
                    actionView.visible = obj.getBoolean("visible");
                }
                // The four paddings are separate lookups by name, so their order inside the JSON
                // does not matter.
                if (obj.has("paddingLeft")) {
                    actionView.paddingLeft = obj.getInt("paddingLeft");
                }
                if (obj.has("paddingTop")) {

                    actionView.paddingTop = obj.getInt("paddingTop");
                }
                if (obj.has("paddingRight")) {
                    actionView.paddingRight = obj.getInt("paddingRight");
                }

                if (obj.has("paddingBottom")) {
                    actionView.paddingBottom = obj.getInt("paddingBottom");
                }
            }

            if (json.has("mainImage")) {
                JSONObject obj = json.getJSONObject("mainImage");
                if (obj.has("width")) {
                    // Only size, margins, visible and fitModel are read here; other keys in this
                    // section, such as a colour or textSize, are ignored.
                    mainImage.width = obj.getInt("width");
                }
                if (obj.has("height")) {
                    mainImage.height = obj.getInt("height");
                }
                if (obj.has("marginLeft")) {
                    mainImage.marginLeft = obj.getInt("marginLeft");
                }
                if (obj.has("marginTop")) {

                    mainImage.marginTop = obj.getInt("marginTop");
                }
                if (obj.has("visible")) {
                    mainImage.visible = obj.getBoolean("visible");
                }
                // The default here is already true, so this block mainly changes reduceWidth; a
                // missing reduceWidth throws and skips the skip and express sections.
                if (obj.has("fitModel")) {
                    mainImage.fitModel = true;
                    JSONObject fitMod = obj.getJSONObject("fitModel");
                    mainImage.reduceWidth = fitMod.getInt("reduceWidth");
                }
            }

            if (json.has("skip")) {
                // A partial section, for example {"skip":{"text":"Close"}}, changes only text;
                // visible, size and colours keep their current values.
                JSONObject obj = json.getJSONObject("skip");
                if (obj.has("bgColor")) {
                    skip.bgColor = obj.getString("bgColor");
                }
                if (obj.has("height")) {
                    skip.height = obj.getInt("height");
                }
                if (obj.has("width")) {
                    skip.width = obj.getInt("width");
                }
                if (obj.has("marginRight")) {
                    skip.marginRight = obj.getInt("marginRight");
                }
                if (obj.has("marginTop")) {
                    skip.marginTop = obj.getInt("marginTop");
                }

                if (obj.has("selectedBgColor")) {
                    // selectedBgColor is its own key; giving only bgColor leaves selectedBgColor
                    // unchanged.
                    skip.selectedBgColor = obj.getString("selectedBgColor");
                }

                if (obj.has("shape")) {
                    // shape is stored as given, with no check against any set of allowed values.
                    skip.shape = obj.getInt("shape");
                }
                if (obj.has("text")) {
                    skip.text = obj.getString("text");
                }

                if (obj.has("textColor")) {
                    skip.textColor = obj.getString("textColor");
                }
                if (obj.has("textSize")) {
                    skip.textSize = obj.getInt("textSize");
                }


                if (obj.has("visible")) {
                    // visible is read like the other fields, so a section can set it to false and
                    // still update the rest of SkipConfig.
                    skip.visible = obj.getBoolean("visible");
                }

            }

            // express is parsed last, so any JSONException in an earlier section leaves these
            // fields at their current values.
            if (json.has("express")) {
                JSONObject obj = json.getJSONObject("express");
                if (obj.has("height")) {
                    express.height = obj.getInt("height");
                }
                if (obj.has("width")) {
                    // height, width and marginTop are read in that order, so a bad width keeps the
                    // new height while marginTop is skipped.
                    express.width = obj.getInt("width");
                }

                if (obj.has("marginTop")) {
                    express.marginTop = obj.getInt("marginTop");
                }
            }

        } catch (JSONException e) {

        }
    }
}
