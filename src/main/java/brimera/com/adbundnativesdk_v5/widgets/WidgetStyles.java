/*
 * Holds default appearance settings for the SDK's ad widgets as mutable public fields, one group
 * per inner class. Each WidgetStyles creates its own instance of every group, so changing one
 * object's values leaves other WidgetStyles objects untouched. Colors are six-digit hex strings
 * starting with "#", and the numeric units are not fixed here.
 */
package brimera.com.adbundnativesdk_v5.widgets;

/**
 * This class declares all the styles used by this component.
 */
public class WidgetStyles {
    public TextStyle text = new TextStyle();
    public IconStyle icon = new IconStyle();

    public FacebookButtonStyle facebookButton = new FacebookButtonStyle();
    public LightGrayButtonStyle lightGrayButton = new LightGrayButtonStyle();
    public DarkGrayButtonStyle darkGrayButton = new DarkGrayButtonStyle();

    public PromptStyle prompt = new PromptStyle();

    public CloseButtonStyle closeButton = new CloseButtonStyle();
    public SkipButtonStyle skipButton = new SkipButtonStyle();

    public TimerStyle timer = new TimerStyle();
    public ProgressStyle progress = new ProgressStyle();


    /**
     * The inner classes are not static, so code outside creating one needs an enclosing
     * WidgetStyles, as in styles.new TextStyle().
     */
    public class TextStyle {

        public String color = "#ffffff";

        public int lineCount = 1;
    }

    /**
     * An icon is shown by default but does not react to clicks.
     */
    public class IconStyle {
        // img params
        public int width = 50;

        public int height = 50;

        public int radius = 45;

        public int marginLeft = 30;

        public String tintColor = "#ffffff";

        public int alpha = 255;

        public boolean visible = true;

        public boolean clickable = false;
    }

    /**
     * Unlike the gray buttons, this button sets both margins and a larger text size of 16.
     */
    public class FacebookButtonStyle {

        // size
        public int width = 230;

        public int height = 40;

        // margins
        public int marginLeft = 105;

        public int marginTop = 45;

        // text
        public int textSize = 16;

        // colors
        public String backgroundColor = "#3b5998";

        public String textColor = "#ffffff";

        public int elevation = 0;

        public boolean enabled = true;

        public boolean bold = false;

        public int padding = 30;
    }

    /**
     * This button uses a zero top margin and a wider left margin of 145 than the Facebook button's
     * 105.
     */
    public class LightGrayButtonStyle {

        // size
        public int width = 230;

        public int height = 30;

        // margins
        public int marginTop = 0;

        public int marginLeft = 145;

        // text
        public int textSize = 13;

        // colors
        public String backgroundColor = "#b6b6b6";

        public String textColor = "#ffffff";

        public int elevation = 0;

        public boolean enabled = true;

        public boolean bold = false;

        public int padding = 30;
    }


    /**
     * This button has no margins; it uses a corner radius and a border width instead.
     */
    public class DarkGrayButtonStyle {

        // size
        public int width = 210;

        public int height = 80;

        public int cornerRadius = 5;

        public int borderWidth = 5;

        public int textSize = 13;
        // colors
        public String backgroundColor = "#666666";

        public String textColor = "#ffffff";

        public int elevation = 0;

        public boolean enabled = true;

        public boolean bold = false;

        public int padding = 30;


    }

    /**
     * With animated true, duration 200 is the animation length. The corner radius and maximum
     * width are floats, unlike the other sizes.
     */
    public class PromptStyle {
        // size
        public int width = 210;

        public int height = 55;

        // border
        public float cornerRadius = 5;

        public float maxWidth = 200;

        // text
        public int textSize = 13;

        // colors
        public String textColor = "#ffffff";

        public String backgroundColor = "#f33f1d";

        public int duration = 200;

        public boolean animated = true;

        public int marginTop = 3;

        public int marginRight = 3;

        public int marginBottom = 3;

        public int marginLeft = 3;
    }

    /**
     * The close button is placed by absolute x and y values instead of margins, with a square size
     * of 80 plus 10 padding.
     */
    public class CloseButtonStyle {
        public int x = 400;

        public int y = 285;

        public int rotation = 0;
        // fields
        public int size = 80;

        public boolean visible = true;

        //click params
        public boolean clickable = true;

        public int padding = 10;

    }

    /**
     * The skip button shows the text "Skip" after a delay of 1, with its own alpha of 100 and a
     * purple background.
     */
    public class SkipButtonStyle {
        // pos
        public int x = 70;

        public int y = 30;
        // fields
        public int bottomMargin = 30;

        public int width = 120;

        public boolean visible = true;
        // text
        public int textSize = 14;

        public String textColor = "#ffffff";
        // style

        public int alpha = 100;

        public String borderColor = "#000000";

        public String backgroundColor = "#613E70";

        public String text = "Skip";
        // delay

        public int delay = 1;
    }

    /**
     * The timer bar uses only a horizontal offset and a fixed size, with no color settings.
     */
    public class TimerStyle {

        public int offsetX = 0;

        public int width = 400;

        public int height = 60;

    }

    public class ProgressStyle {


        public int marginTop = 20;

        public int marginBottom = 20;

        public int strokeWidth = 4;

        public int size = 30;


        /**
         * The progress indicator is the only element hidden by default; a caller must set visible
         * to show it.
         */
        public boolean visible = false;

    }
}
