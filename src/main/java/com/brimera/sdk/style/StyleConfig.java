/*
 * Holds layout and colour settings for the parts of an ad view: background, icon, title, subtitle,
 * description, action button, main image and close icon. Each part has its own inner class with
 * built-in defaults. The constructor creates one instance of each part, so every part field starts
 * non-null and holds its defaults. applyJson then overwrites only the values whose keys appear in
 * a style JSON and leaves the rest untouched. Parsing stops at the first JSON type error and keeps
 * whatever it applied before that point. All values are public fields that callers read and write
 * directly.
 */
package com.brimera.sdk.style;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Style Config
 */
public class StyleConfig {

    /**
     * The part classes are inner, non-static classes, so each instance belongs to an enclosing
     * StyleConfig and is created through that object, as the constructor does.
     */
    public class BackgroundStyle {
        //背景颜色
        public String bgColor = "#ffffff";
        //背景透明度
        public int bgAlpha=225;
    }

    //view icon
    public class IconStyle{
        //长度
        public int width=50;
        //高度
        public int height=50;
        //位置 left
        public int marginLeft= 0;
        //位置 top
        public int marginTop=0;
        //背景颜色
        public String bgColor="#ffffff";
        //背景透明度
        public int bgAlpha=255;
        //可见
        public boolean visible=true;
    }

    //view title
    public class TitleStyle{
        //长度
        public int width=230;
        //高度
        public int height=30;
        //位置 left
        public int marginLeft=55;
        //位置 top
        public int marginTop=3;
        //字体大小
        public int textSize= 13;
        //字体 颜色
        public String textColor="#000000";
        //背景颜色
        public String bgColor="#000000";
        //背景透明度
        public int bgAlpha=0;
        //可见
        public boolean visible=true;
        //自适应
        public boolean fitModel=false;
        //自适应 宽度调整
        public int reduceWidth=30;
    }

    //子标题
    public class SubTitleStyle{
        //长度
        public int width=230;
        //高度
        public int height=30;
        //位置 left
        public int marginLeft=55;
        //位置 top
        public int marginTop=23;
        //字体大小
        public int textSize= 10;
        //字体 颜色
        public String textColor="#000000";
        //背景颜色
        public String bgColor="#000000";
        //背景透明度
        public int bgAlpha=0;
        //可见
        public boolean visible=true;
        //自适应
        public boolean fitModel=false;
        //自适应 宽度调整
        public int reduceWidth=30;
    }

    //描述
    public class DescStyle{
        //长度
        public int width=210;
        //高度
        public int height=80;
        //位置 left
        public int marginLeft=15;
        //位置 top
        public int marginTop=10;
        //字体大小
        public int textSize= 13;
        //字体 颜色
        public String textColor="#666666";
        //背景颜色
        public String bgColor="#ffffff";
        //背景透明度
        public int bgAlpha=0;
        //可见
        public boolean visible=true;
        //自适应
        public boolean fitModel=false;
        //自适应 宽度调整
        public int reduceWidth=30;
    }

    //查看详细
    public class ActionViewStyle{
        //长度
        public int width=80;
        //高度
        public int height=20;
        //位置 left
        public float marginLeft=30f;
        //位置 top
        public float marginTop=0f;
        //字体大小
        public int textSize= 10;
        //字体 颜色
        public String textColor="#ffffff";
        //背景颜色
        public String bgColor="#f33f1d";
        //背景透明度
        public int bgAlpha=0;
        //可见
        public boolean visible=true;
        //padding 左边
        public int paddingLeft=3;
        //padding 右边
        public int paddingRight=3;
        //padding 下边
        public int paddingBottom=3;
        //padding 上边
        public int paddingTop=3;
    }

    //主图
    public class MainImageStyle{
        //长度
        public int width=50;
        //高度
        public int height=40;
        //位置 left
        public int marginLeft=5;
        //位置 top
        public int marginTop=5;
        //可见
        public boolean visible=true;
        //自适应
        public boolean fitModel=false;
        //自适应 宽度 调整
        public int reduceWidth=10;
    }

    //关闭图标
    public class CloseStyle{
        //长度
        public int width=20;
        //高度
        public int height=20;
        //位置 left
        public int marginLeft=4;
        //位置 top
        public int marginTop=4;
        //位置 right
        public int marginRight=4;
        //可见
        public boolean visible=true;
        //位置
        public String gravity="bottom";
    }

    /**
     * Each part field is public and is assigned in the constructor. applyJson writes into whatever
     * object a field holds when it is called, so a part object swapped in by a caller receives the
     * JSON values instead.
     */
    public BackgroundStyle background;
    public IconStyle icon;
    public TitleStyle title;
    public SubTitleStyle subTitle;
    public DescStyle desc;
    public ActionViewStyle actionView;
    public MainImageStyle mainImage;
    public CloseStyle close;

    /**
     * Builds fresh default objects on every construction, so two StyleConfig instances share no
     * part objects unless a caller assigns one across.
     */
    public StyleConfig(){
        this.background=new BackgroundStyle();
        this.icon=new IconStyle();
        this.title=new TitleStyle();
        this.subTitle=new SubTitleStyle();
        this.desc=new DescStyle();
        this.actionView=new ActionViewStyle();
        this.mainImage=new MainImageStyle();
        this.close=new CloseStyle();
    }

    /**
     * Merges a style JSON into the current values. For each top-level key present (bg, icon,
     * title, subTitle, desc, actionView, mainImage, close), it reads the nested object and
     * overwrites only the fields named inside it. For example, {"icon":{"width":64}} changes
     * icon.width from 50 to 64 and nothing else. Calling it twice layers the second JSON over the
     * first. Keys are case-sensitive, and unknown keys are ignored. A null argument throws a
     * NullPointerException, which the JSONException catch does not handle.
     */
    public void applyJson(JSONObject jsonStyle){
        try {
            //bg
            if (jsonStyle.has("bg")){
                // getJSONObject throws when bg is present but is not an object, such as a string.
                // The catch at the end then skips every later section, including icon and title.
                JSONObject jBg=jsonStyle.getJSONObject("bg");
                if(jBg.has("bgColor")){
                    this.background.bgColor=jBg.getString("bgColor");
                }
                if(jBg.has("bgAlpha")){
                    // getInt converts numbers and numeric strings: 200.9 gives 200 and "128" gives
                    // 128. A non-numeric value throws and ends parsing at this point.
                    this.background.bgAlpha=jBg.getInt("bgAlpha");
                }
            }
            //icon
            if (jsonStyle.has("icon")){
                JSONObject jIcon=jsonStyle.getJSONObject("icon");
                if(jIcon.has("width")){
                    this.icon.width=jIcon.getInt("width");
                }
                if(jIcon.has("height")){
                    this.icon.height=jIcon.getInt("height");
                }
                // Margins for the icon are plain integers copied as given. No range check is made,
                // so a negative value is stored unchanged.
                if(jIcon.has("marginLeft")){
                    this.icon.marginLeft=jIcon.getInt("marginLeft");
                }
                if(jIcon.has("marginTop")){
                    this.icon.marginTop=jIcon.getInt("marginTop");
                }
                if(jIcon.has("bgColor")){
                    this.icon.bgColor=jIcon.getString("bgColor");
                }
                if(jIcon.has("bgAlpha")){
                    this.icon.bgAlpha=jIcon.getInt("bgAlpha");
                }
                if(jIcon.has("visible")){
                    // getBoolean takes a JSON boolean or the strings true and false. Any other
                    // value, such as 1, throws and stops parsing.
                    this.icon.visible=jIcon.getBoolean("visible");
                }
            }
            //title
            if (jsonStyle.has("title")){
                // Each section replaces only its listed keys. For example,
                // {"title":{"textSize":15,"visible":false}} hides the title and sets its size to
                // 15, while width stays 230 and marginLeft stays 55.
                JSONObject jTitle=jsonStyle.getJSONObject("title");
                if(jTitle.has("width")){
                    this.title.width=jTitle.getInt("width");
                }
                if(jTitle.has("height")){
                    this.title.height=jTitle.getInt("height");
                }
                if(jTitle.has("marginLeft")){
                    this.title.marginLeft=jTitle.getInt("marginLeft");
                }
                if(jTitle.has("marginTop")){
                    this.title.marginTop=jTitle.getInt("marginTop");
                }
                if(jTitle.has("textSize")){
                    this.title.textSize=jTitle.getInt("textSize");
                }
                if(jTitle.has("textColor")){
                    // Colours are stored as given, with no format check. The defaults are #rrggbb
                    // strings, so any parsing into a colour happens wherever these fields are
                    // read.
                    this.title.textColor=jTitle.getString("textColor");
                }
                if(jTitle.has("bgColor")){
                    this.title.bgColor=jTitle.getString("bgColor");
                }
                if(jTitle.has("bgAlpha")){
                    this.title.bgAlpha=jTitle.getInt("bgAlpha");
                }
                if(jTitle.has("visible")){
                    this.title.visible=jTitle.getBoolean("visible");
                }
                // The mere presence of a fitModel key turns fit mode on, whatever it contains. For
                // example, "fitModel":{"reduceWidth":20} sets fitModel to true and reduceWidth to
                // 20. No key turns fit mode off again; only a new StyleConfig returns it to false.
                if(jTitle.has("fitModel")){
                    this.title.fitModel=true;
                    // If fitModel is not an object or lacks reduceWidth, this line throws after
                    // fitModel has already been set to true. The title then keeps fit mode on with
                    // its previous reduceWidth of 30, and parsing stops before subTitle.
                    this.title.reduceWidth=jTitle.getJSONObject("fitModel").getInt("reduceWidth");
                }
            }
            //subTitle
            if (jsonStyle.has("subTitle")){
                // The subTitle key is camel-cased, so a JSON key such as subtitle or sub_title is
                // ignored.
                JSONObject jSubTitle=jsonStyle.getJSONObject("subTitle");
                if(jSubTitle.has("width")){
                    this.subTitle.width=jSubTitle.getInt("width");
                }
                if(jSubTitle.has("height")){
                    this.subTitle.height=jSubTitle.getInt("height");
                }
                if(jSubTitle.has("marginLeft")){
                    this.subTitle.marginLeft=jSubTitle.getInt("marginLeft");
                }
                if(jSubTitle.has("marginTop")){
                    this.subTitle.marginTop=jSubTitle.getInt("marginTop");
                }
                if(jSubTitle.has("textSize")){
                    this.subTitle.textSize=jSubTitle.getInt("textSize");
                }
                if(jSubTitle.has("textColor")){
                    this.subTitle.textColor=jSubTitle.getString("textColor");
                }
                if(jSubTitle.has("bgColor")){
                    this.subTitle.bgColor=jSubTitle.getString("bgColor");
                }
                if(jSubTitle.has("bgAlpha")){
                    this.subTitle.bgAlpha=jSubTitle.getInt("bgAlpha");
                }
                if(jSubTitle.has("visible")){
                    this.subTitle.visible=jSubTitle.getBoolean("visible");
                }
                if(jSubTitle.has("fitModel")){
                    this.subTitle.fitModel=true;
                    // A failure in this nested read leaves the bg, icon and title sections already
                    // applied but leaves desc and all later sections at their previous values.
                    this.subTitle.reduceWidth=jSubTitle.getJSONObject("fitModel").getInt("reduceWidth");
                }
            }
            //desc
            if (jsonStyle.has("desc")){
                // The description keeps its grey #666666 text colour and its 210 by 80 size unless
                // the matching keys are present here.
                JSONObject jDesc=jsonStyle.getJSONObject("desc");
                if(jDesc.has("width")){
                    this.desc.width=jDesc.getInt("width");
                }
                if(jDesc.has("height")){
                    this.desc.height=jDesc.getInt("height");
                }
                if(jDesc.has("marginLeft")){
                    this.desc.marginLeft=jDesc.getInt("marginLeft");
                }
                if(jDesc.has("marginTop")){
                    this.desc.marginTop=jDesc.getInt("marginTop");
                }
                if(jDesc.has("textSize")){
                    this.desc.textSize=jDesc.getInt("textSize");
                }
                if(jDesc.has("textColor")){
                    this.desc.textColor=jDesc.getString("textColor");
                }
                if(jDesc.has("bgColor")){
                    this.desc.bgColor=jDesc.getString("bgColor");
                }
                if(jDesc.has("bgAlpha")){
                    this.desc.bgAlpha=jDesc.getInt("bgAlpha");
                }
                if(jDesc.has("visible")){
                    this.desc.visible=jDesc.getBoolean("visible");
                }
                if(jDesc.has("fitModel")){
                    this.desc.fitModel=true;
                    // For example, "fitModel":{"reduceWidth":0} turns fit mode on with a reduce
                    // width of 0.
                    this.desc.reduceWidth=jDesc.getJSONObject("fitModel").getInt("reduceWidth");
                }
            }
            //actionView
            if (jsonStyle.has("actionView")){
                JSONObject jActionView=jsonStyle.getJSONObject("actionView");
                if(jActionView.has("width")){
                    this.actionView.width=jActionView.getInt("width");
                }
                if(jActionView.has("height")){
                    this.actionView.height=jActionView.getInt("height");
                }
                if(jActionView.has("marginLeft")){
                    // marginLeft and marginTop are float fields filled from getInt, so a JSON
                    // value of 12.5 is stored as 12.0 and any fraction is lost.
                    this.actionView.marginLeft=jActionView.getInt("marginLeft");
                }
                if(jActionView.has("marginTop")){
                    this.actionView.marginTop=jActionView.getInt("marginTop");
                }
                if(jActionView.has("textSize")){
                    this.actionView.textSize=jActionView.getInt("textSize");
                }
                if(jActionView.has("textColor")){
                    this.actionView.textColor=jActionView.getString("textColor");
                }
                if(jActionView.has("bgColor")){
                    this.actionView.bgColor=jActionView.getString("bgColor");
                }
                if(jActionView.has("bgAlpha")){
                    // The action view's bgAlpha defaults to 0, unlike the icon's 255, until a
                    // value is supplied here.
                    this.actionView.bgAlpha=jActionView.getInt("bgAlpha");
                }
                if(jActionView.has("visible")){
                    this.actionView.visible=jActionView.getBoolean("visible");
                }
                // Each padding side is set only when its own key exists. For example,
                // {"paddingLeft":8} leaves the other three sides at 3.
                if(jActionView.has("paddingLeft")){
                    this.actionView.paddingLeft=jActionView.getInt("paddingLeft");
                }
                if(jActionView.has("paddingTop")){
                    this.actionView.paddingTop=jActionView.getInt("paddingTop");
                }
                if(jActionView.has("paddingRight")){
                    this.actionView.paddingRight=jActionView.getInt("paddingRight");
                }
                if(jActionView.has("paddingBottom")){
                    this.actionView.paddingBottom=jActionView.getInt("paddingBottom");
                }
            }
            //mainImage
            if (jsonStyle.has("mainImage")){
                // mainImage has no text, colour or alpha fields, so such keys in this section are
                // ignored.
                JSONObject jMainImage=jsonStyle.getJSONObject("mainImage");
                if(jMainImage.has("width")){
                    this.mainImage.width=jMainImage.getInt("width");
                }
                if(jMainImage.has("height")){
                    this.mainImage.height=jMainImage.getInt("height");
                }
                if(jMainImage.has("marginLeft")){
                    this.mainImage.marginLeft=jMainImage.getInt("marginLeft");
                }
                if(jMainImage.has("marginTop")){
                    this.mainImage.marginTop=jMainImage.getInt("marginTop");
                }
                if(jMainImage.has("visible")){
                    this.mainImage.visible=jMainImage.getBoolean("visible");
                }
                if(jMainImage.has("fitModel")){
                    this.mainImage.fitModel=true;
                    // Until fitModel supplies a value, mainImage's reduceWidth stays at its
                    // default of 10 rather than the 30 used by the text parts.
                    this.mainImage.reduceWidth=jMainImage.getJSONObject("fitModel").getInt("reduceWidth");
                }
            }
            //close
            if (jsonStyle.has("close")){
                // Reads width, height, marginLeft, marginTop and visible. Every other close field
                // keeps the value it already holds.
                JSONObject jClose=jsonStyle.getJSONObject("close");
                if(jClose.has("width")){
                    this.close.width=jClose.getInt("width");
                }
                if(jClose.has("height")){
                    this.close.height=jClose.getInt("height");
                }
                if(jClose.has("marginLeft")){
                    this.close.marginLeft=jClose.getInt("marginLeft");
                }
                if(jClose.has("marginTop")){
                    this.close.marginTop=jClose.getInt("marginTop");
                }
                if(jClose.has("visible")){
                    // This is the last read. If no exception occurred, every present key in all
                    // eight sections has been applied by this point.
                    this.close.visible=jClose.getBoolean("visible");
                }
            }
        }catch(JSONException e){
            //nothing to do
        }

    }
}
