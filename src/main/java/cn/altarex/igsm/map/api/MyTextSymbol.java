/*
 * Text symbol whose constructors all build the base symbol and then switch its font family when
 * the device's default language is Chinese; in any other language the base font is left unchanged.
 */
package cn.altarex.igsm.map.api;

import android.os.Build;

import com.esri.core.symbol.TextSymbol;

import java.util.Locale;

import org.codehaus.jackson.JsonNode;

public class MyTextSymbol extends TextSymbol {
    private static final long serialVersionUID = 357217592429086811L;

    public MyTextSymbol(int size, String text, int color, HorizontalAlignment halign,
                        VerticalAlignment valign) {
        super(size, text, color, halign, valign);
        fixChineseDisorderedBug();
    }

    public MyTextSymbol(int size, String text, int color) {
        super(size, text, color);
        fixChineseDisorderedBug();
    }

    public MyTextSymbol(JsonNode node) {
        super(node);
        fixChineseDisorderedBug();
    }

    public MyTextSymbol(String fontFamily, String text, int color) {
        super(fontFamily, text, color);
        fixChineseDisorderedBug();
    }

    public MyTextSymbol(TextSymbol textSymbol) {
        super(textSymbol);
        fixChineseDisorderedBug();
    }

    /**
     * 在中文环境中，如果文字中包含英文和数组，会出现排序混乱的问题,设置合适的字体文件
     *
     * @return true if a Chinese font was set
     */
    private boolean fixChineseDisorderedBug() {
        // if Chinese environment
        boolean chinese = false;
        // Only the language code is compared, so any Chinese locale such as zh_CN or zh_TW matches
        // regardless of country.
        if (Locale.CHINESE.getLanguage().equals(Locale.getDefault().getLanguage())) {
            String fontFamily = "DroidSansFallback.ttf";
            // Font chosen by API level: DroidSansFallback.ttf below Lollipop (API 21),
            // NotoSansHans-Regular.otf from API 21 on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                fontFamily = "NotoSansHans-Regular.otf";
            }
            setFontFamily(fontFamily);
            chinese = true;
        }
        // The constructors ignore this result.
        return chinese;
    }

}
