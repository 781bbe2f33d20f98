/*
 * Builds styled CharSequences for display. It formats a string resource with names, colours each
 * inserted name and can make it clickable for a user or a place. It also finds #topic# markers and
 * turns them into coloured, clickable links. Two TextView helpers set a strike-through paint flag
 * and a point-style number font, which is loaded once from assets and cached in a static field.
 */
package cn.teltenor.in.android.ui.tools;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.Place;
import cn.teltenor.in.android.model.User;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextTools {
    
    /**
     * Loaded on first use by setPointNumberTypeface and shared by all later calls; the
     * synchronized methods guard its creation.
     */
    private static Typeface mNumberTypeface;
	
	/**
	 * 添加颜色区分
	 * @param userNames  文本内容
	 * @param colorValues 文本内容对应的颜色ID
	 * @param strValues 格式字符串
	 * @param obj userNames对应的实例
	 */
	public static CharSequence addColorSpans(Context context,
			                                 String[] userNames,
			                                 int[] colorValues,
			                                 int strValues,
			                                 Object[] obj)
	{
	    // obj may be null or shorter than userNames; only the names and colour ids must pair up
	    // one to one.
	    if (userNames.length != colorValues.length) {
	        throw new IllegalArgumentException("the params length is error!");
	    }
		// The displayed text is formatted with the real names, while positions are searched in
		// tmpStr, the raw template, which is rewritten as the loop goes.
		String strs = StringUtil.format(context, strValues, userNames);
		String tmpStr = context.getResources().getString(strValues);
		SpannableStringBuilder style = new SpannableStringBuilder(strs);
		for(int i = 0; i < userNames.length; i++) {
		    // A single name is expected as a plain %s placeholder; several names must use
		    // positional %1$s, %2$s and so on.
		    String symbol = "%" + (i + 1) + "$s";
		    if (userNames.length == 1) {
		        symbol = "%s";
		    }
			// Worked example: template "%1$s likes %2$s" with names Ann and Bob. The first pass
			// finds %1$s at 0, spans 0..3, and tmpStr becomes "Ann likes %2$s". The second pass
			// finds %2$s at 10 and spans 10..13, matching "Ann likes Bob".
			int start = tmpStr.indexOf(symbol);
			int end = start + userNames[i].length();
			
			// An object that is a User or a Place gets a matching click span over the same range;
			// any other type gets only the colour.
			if (null != obj && obj.length > i) {
				if (obj[i] instanceof User) {
					UserClickableSpan userSpan = new UserClickableSpan((User)obj[i]);
					style.setSpan(userSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				} 
				
				if (obj[i] instanceof Place) {
					PlaceClickableSpan placeSpan = new PlaceClickableSpan((Place)obj[i]);
					style.setSpan(placeSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				}
			}
			style.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorValues[i])),
				start, 
				end,
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			// Replacing the placeholder with the name keeps later indexOf results in step with the
			// formatted text, since a name's length usually differs from the placeholder's.
			tmpStr = tmpStr.replace(symbol, userNames[i]);
		}
		return style;
	}
	
	/**
	 * 添加颜色区分
	 */
	public static CharSequence addColorSpans(Context context,
            String[] userNames,
            int[] colorValues,
            int strValues)
	{
		return addColorSpans(context, userNames, colorValues, strValues, null);
	}
	
	/**
	 * 添加颜色区分
	 */
	public static CharSequence addColorSpans(Context context,
                                             String userName,
                                             int colorValue,
                                             int strValue)
    {
        return addColorSpans(context, new String[]{userName}, new int[]{colorValue}, strValue);
    }
	
	public static CharSequence addColorSpans(Context context,
            String userName,
            int colorValue,
            int strValue,
            Object obj)
	{
		return addColorSpans(context,
			new String[]{userName},
			new int[]{colorValue},
			strValue,
			new Object[]{obj});
	}
	
	/**
	 * 高亮显示话题文本
	 */
	public static CharSequence highlightTopicText(Context context, String topic) {
	    // Topics come back in text order with their delimiters, so each string's length equals the
	    // range to mark.
	    List<String> topics = extractTopics(topic);
	    SpannableStringBuilder style = new SpannableStringBuilder(topic);
	    int color = context.getResources().getColor(R.color.link_common);
	    int offset = 0;
	    for (int i = 0; i < topics.size(); i++) {
	        String name = topics.get(i);
	        // Searching from the end of the previous match gives a topic that appears twice, such
	        // as "#a# x #a#", two separate spans instead of marking the first one twice.
	        int start = topic.indexOf(name, offset);
	        int end = start + name.length();
	        TopicClickableSpan topicSpan = new TopicClickableSpan(name);
	        style.setSpan(topicSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            style.setSpan(new ForegroundColorSpan(color),
                    start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            offset = end;
	    }
	    return style;
	}
	
	/**
	 * 设置删除线
	 */
	public static void setStrickout(TextView textView) {
	    Paint paint = textView.getPaint();
	    // setFlags replaces all existing paint flags with strike-through alone, which is why
	    // anti-aliasing is switched back on afterwards.
	    paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
	    paint.setAntiAlias(true);
	}
	
	/**
	 * 设置点形式的数字字体
	 */
	public synchronized static void setPointNumberTypeface(TextView textView, boolean italic) {
	    if (textView != null) {
    	    // The font is created from assets once per process and then reused; a null view is
    	    // skipped before any loading.
    	    if (mNumberTypeface == null) {
    	        mNumberTypeface = Typeface.createFromAsset(textView.getContext().getAssets(), "point.ttf");
    	    }
    	    if (italic) {
    	        textView.setTypeface(mNumberTypeface, Typeface.ITALIC);
    	    } else {
    	        textView.setTypeface(mNumberTypeface);
    	    }
	    }
	}
	
	/**
	 * 设置点形式的数字字体
	 */
	public synchronized static void setPointNumberTypeface(TextView textView) {
	    // Defaults to italic; the varargs overload below applies this default to every view.
	    setPointNumberTypeface(textView, true);
	}
	
	public static void setPointNumberTypeface(TextView... views) {
	    for (TextView view : views) {
	        setPointNumberTypeface(view);
	    }
	}
	
	
	/**
     * 抽取文本中的话题
     */
    public static List<String> extractTopics(String text) {
        List<String> topics = new ArrayList<String>();
        // Accepts an ASCII # or a full-width ＃ on either side, with at least one non-hash
        // character between them. "#a#b#" yields only "#a#", because the first match consumes the
        // closing mark.
        Pattern pattern = Pattern.compile("(\\#|＃)([^\\#＃]+)(\\#|＃)");
        Matcher m = pattern.matcher(text);
        while (m.find()) {
            topics.add(m.group());
        }
        return topics;
    }
}
