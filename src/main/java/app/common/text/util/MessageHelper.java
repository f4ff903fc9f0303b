package app.common.text.util;

/**
 * 拼接提示文字
 */
public class MessageHelper {

    public static StringBuilder build(String text) {
        return new StringBuilder(text);
    }
}
