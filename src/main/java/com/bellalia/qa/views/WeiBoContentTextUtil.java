/*
 * Turns raw post text into styled SpannableStringBuilders: '#topic#' runs are recolored, URLs are
 * colored or swapped for a link label, and keys of ExpressionParser.New_Smiles become emoji image
 * spans. Each builder method first rebuilds the shared static EMOJI and ALL patterns from the
 * emoji map, then scans the text in one or more regex passes. The full getWeiBoContent also
 * records tappable Section ranges and installs a touch listener on the TextView. That listener
 * highlights a pressed range and, on release within the touch slop, opens a topic, a web page or a
 * callback. isToSelect, appearNumber and getLabels are plain helpers over the same '#' syntax.
 */
package com.bellalia.qa.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.MotionEventCompat;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.ExpressionParser;
import com.bellalia.common.widget.MyImageSpan;
import com.bellalia.qa.R;
import com.bellalia.qa.activity.QAHomeActivity;
import com.bellalia.qa.activity.TopicActivity;
import com.bellalia.qa.activity.WebViewActivity;
import com.bellalia.qa.model.QuestionData;
import com.bellalia.qa.utils.MDFontsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeiBoContentTextUtil {
	
	/**
	 * Values accepted by the TYPE parameter of getWeiBoContent; the switch there treats UNKNOW_2
	 * like TYPE_HIDE_URL for coloring, but only TYPE_HIDE_URL rewrites URLs into the link label
	 * first.
	 */
	public final static int UNKNOW_2 = 2;
	public final static int UNKNOW_3 = 3;
	public final static int NO_TOPIC = 5;
	public final static int TYPE_HIDE_URL = 0;
	private static final String TAG = "WeiBoContentTextUtil";
	private static final String URL_FORMAT = "((https?|lightapp|app|lightapps|local)://)+(\\([-a-zA-Z0-9+&@#/%=~_|$?!:,.{}]*\\)|[-a-zA-Z0-9+&@#/%=~_|$?!:,.{}])*";
	/**
	 * A '#', at least one non-'#' character, then a closing '#': "#a#b#" yields only "#a#", while
	 * "##" never matches.
	 */
	private static final String TOPIC = "#[^#]+#";
	
	public static final String linkIcon = "\ue9cb";
	
	/**
	 * Static and overwritten by buildPattern on every call, so all methods share the last built
	 * pattern string.
	 */
	private static String EMOJI = "";
	/**
	 * Replaced in getWeiBoContent by linkIcon plus the link string resource; the touch listener
	 * later compares tapped names against this static value.
	 */
	private static String LINK = "网页链接";
	
	public static SpannableStringBuilder spannableStringBuilder;
    private static String ALL = "";
    
    /**
     * Joins every emoji key, each passed through Pattern.quote so regex characters in keys match
     * literally, into one capturing group "(k1|k2|...)".
     */
    private static String buildPattern() {
        StringBuilder patternString = new StringBuilder();
        patternString.append('(');
        Set<String> keys = ExpressionParser.New_Smiles.maps.keySet();
        for (String key : keys) {
            patternString.append(Pattern.quote(key));
            patternString.append('|');
        }
        // Overwrites the trailing '|' left after the last key with the closing ')'.
        patternString.replace(patternString.length() - 1, patternString.length(), ")");
        return patternString.toString();
    }
    
    /**
     * Colors topics blue and turns known emoji keys into MyImageSpan images, with no URL handling.
     */
    public static SpannableStringBuilder getEditContent(String source,Context context){
    	ArrayList<Section> sections = new ArrayList<Section>();
    	final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(source);
    	EMOJI = buildPattern();
    	ALL = "("+TOPIC + ")|"+EMOJI;
    	Pattern pattern = Pattern.compile(ALL);
    	Matcher matcher = pattern.matcher(spannableStringBuilder);
        // In this pass only group 1 is used; a topic match consumes its text, so emoji inside a
        // topic are not found here.
        while (matcher.find()) { 
        	String topic = matcher.group(1);
			String emoji = matcher.group(2);
			if(topic != null){
				int start = matcher.start(1);
    			int end = start+topic.length();
    			Section section = new Section(start,end,Section.TOPIC,topic);
    			sections.add(section);
				ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.txt_blue_7AA4C9));
    			spannableStringBuilder.setSpan(foregroundColorSpan, start, end,
    					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			}
        }
		// A second scan with the emoji pattern alone covers the whole text, so emoji inside a
		// topic still get image spans on top of the blue color.
		pattern = Pattern.compile(EMOJI);
		matcher = pattern.matcher(spannableStringBuilder);
		while (matcher.find()) {
			String emoji = matcher.group(1);
			if (emoji != null) {
				int start = matcher.start(1);
				int end = start + emoji.length();
				int resId = ExpressionParser.New_Smiles.textMapId(emoji);
				// textMapId returns -1 for keys without a drawable; such text stays as plain
				// characters.
				if(resId != -1){
					spannableStringBuilder.setSpan(new MyImageSpan(context,resId), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return spannableStringBuilder;
    }
    /**
     * 标题
     * @return SpannableStringBuilder
     */
    public static SpannableStringBuilder getEditTitleContent(String source,Context context){
    	// Same two passes as getEditContent, but topics are colored white instead of blue.
    	ArrayList<Section> sections = new ArrayList<Section>();
    	final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(source);
    	EMOJI = buildPattern();
    	ALL = "("+TOPIC + ")|"+EMOJI;
    	Pattern pattern = Pattern.compile(ALL);
    	Matcher matcher = pattern.matcher(spannableStringBuilder);
        while (matcher.find()) { 
        	String topic = matcher.group(1);
        	if(topic != null){
				int start = matcher.start(1);
    			int end = start+topic.length();
    			Section section = new Section(start,end,Section.TOPIC,topic);
    			sections.add(section);
				ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.white));
    			spannableStringBuilder.setSpan(foregroundColorSpan, start, end,
    					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			}
        }
		pattern = Pattern.compile(EMOJI);
		matcher = pattern.matcher(spannableStringBuilder);
		while (matcher.find()) {
			String emoji = matcher.group(1);
			if (emoji != null) {
				int start = matcher.start(1);
				int end = start + emoji.length();
				int resId = ExpressionParser.New_Smiles.textMapId(emoji);
				if(resId != -1){
					spannableStringBuilder.setSpan(new MyImageSpan(context,resId), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return spannableStringBuilder;
    }
    
    
    /**
     * Single pass over topics, URLs and emoji together: emoji become images, topics turn blue, and
     * URLs turn blue and underlined while keeping their full text.
     */
    public static SpannableStringBuilder getReSetContent(String source,Context context){
    	ArrayList<Section> sections = new ArrayList<Section>();
    	final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(source);
    	EMOJI = buildPattern();
    	ALL = "("+TOPIC + ")|("+URL_FORMAT +")|"+EMOJI;
    	Pattern pattern = Pattern.compile(ALL);
    	Matcher matcher = pattern.matcher(spannableStringBuilder);
        // Alternation means each match fills exactly one of groups 1, 2 or 6; the other two come
        // back null.
        while (matcher.find()) { 
        	String url_format = matcher.group(2);
			// URL_FORMAT holds groups 3 to 5, so the emoji group is 6
			String emoji = matcher.group(6);
			String topic = matcher.group(1);
			if(emoji != null) {
				int start = matcher.start(6);
				int end = start + emoji.length();
					int resId = ExpressionParser.New_Smiles.textMapId(emoji);
					if (resId != -1) {
						spannableStringBuilder.setSpan(new MyImageSpan(context,
								resId), start, end,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
			}
			if(topic != null){
				int start = matcher.start(1);
    			int end = start+topic.length();
    			Section section = new Section(start,end,Section.TOPIC,topic);
    			sections.add(section);
				ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.txt_blue_7AA4C9));
    			// INCLUSIVE_INCLUSIVE lets characters typed at either edge of the topic take the
    			// same blue.
    			spannableStringBuilder.setSpan(foregroundColorSpan, start, end,
    					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			}
			if(url_format != null){
				int start = matcher.start(2);
    			int end = start+url_format.length();
    			Section section = new Section(start,end,Section.URL_FORMAT,url_format);
    			sections.add(section);
				ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.txt_blue_7AA4C9));
    			spannableStringBuilder.setSpan(foregroundColorSpan, start, end,
    					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    			UnderlineSpan underlineSpan = new UnderlineSpan();
    			spannableStringBuilder.setSpan(underlineSpan,start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			// A zero-length INCLUSIVE_INCLUSIVE span at the end of the text grows over anything
			// appended there, so new text is drawn in the dark color rather than picking up a
			// neighbouring blue span.
			int length = source.length();
			ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#1f1f1f"));
			spannableStringBuilder.setSpan(foregroundColorSpan, length, length,
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
		return spannableStringBuilder;
    }
    
    
	/**
	 * Defaults to clickable output with URLs hidden behind the link label.
	 */
	public static SpannableStringBuilder getWeiBoContent(QuestionData questionData , String source,
			final Context context, final TextView textView) {
		return getWeiBoContent(questionData,source, context, textView, true,TYPE_HIDE_URL);
	}

	/**
	 * 带图片的主题+话题+网页链接添加提示
	 * @param questionData
	 * @param source
	 * @param context
	 * @param textView
	 * @param TYPE
	 * @return SpannableStringBuilder
	 */
	public static SpannableStringBuilder getWeiBoContent(QuestionData questionData , String source,
			final Context context, final TextView textView, int TYPE) {
		return getWeiBoContent(questionData, source, context, textView, true, TYPE);
	}

	/**
	 * Keeps the review badge off and topics shown.
	 */
	public static SpannableStringBuilder getWeiBoContent(QuestionData questionData , String source,
			final Context context, final TextView textView, boolean click, int TYPE) {
		return getWeiBoContent(questionData,source, context, textView, click, TYPE, false, true);
	}
	
	/**
	 * Builds the display text in three passes, then optionally wires up tapping; the caller must
	 * set the returned builder on the same textView, because the listener writes this builder back
	 * into it on each press.
	 */
	public static SpannableStringBuilder getWeiBoContent(QuestionData questionData , String source,
			final Context context, final TextView textView, final boolean click, int TYPE, boolean isReview, boolean showTopic) {
		// Tappable ranges in the final text, checked in list order by the touch listener; with
		// TYPE_HIDE_URL the URL sections come first, followed by topics.
		final ArrayList<Section> sections = new ArrayList<Section>();
		final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
				source);
		EMOJI = buildPattern();
    	ALL = "("+TOPIC + ")|("+URL_FORMAT +")|"+EMOJI;
    	
    	int ss1=Integer.parseInt("D83D",16);
    	int ss2=Integer.parseInt("DD17",16);
    	char char_1 = Character.toChars(ss1)[0];
    	char char_2 = Character.toChars(ss2)[0];
    	int codePoint = Character.toCodePoint(char_1, char_2);
    	// Static LINK is rebuilt here from the icon glyph and the resource string, and is then
    	// used both as replacement text and as a regex alternative below.
    	LINK = linkIcon + context.getResources().getString(R.string.link);		
    	
    	MDFontsUtils.setOcticons(textView);
		
    	Pattern pattern = Pattern.compile(ALL);
    	Matcher matcher = pattern.matcher(spannableStringBuilder);

		// First pass runs on the original text and swaps each URL for LINK in source, working out
		// where that LINK will sit in the rewritten string.
		if (TYPE == TYPE_HIDE_URL) {
			while (matcher.find()) {
				String url_format = matcher.group(2);
				if (url_format != null) {
					// String.replace swaps every occurrence of this URL, not only the current
					// match.
					source = source.replace(url_format, LINK);
					int start = matcher.start(2);
					int length = 0;
					for (int k = 0; k < sections.size(); k++) {
						length += sections.get(k).name.length();
					}
					start = start - length;
					int end = start + LINK.length() + LINK.length()*sections.size();
					if(sections.size() > 0){
						start = start + LINK.length()*sections.size();
					}
					// The section keeps the real URL as its name so a tap can open it, while start
					// and end cover only the visible label.
					Section section = new Section(start, end, Section.URL_FORMAT, url_format);
					sections.add(section);
				}
			}
		}

		// clear drops the old text and all spans, so only styling applied after this point
		// survives.
		spannableStringBuilder.clear();
    	spannableStringBuilder.append(source);

		if(isReview){
			Drawable d = context.getResources().getDrawable(R.drawable.answer_tip);
			d.setBounds( 0, 0, CommonUtils.dip2px(context, 32.0F), CommonUtils.dip2px(context, 16.0F));
			ImageSpan spanImage = new ImageSpan(d);
			// The badge image is drawn in place of the first character, so the text must hold at
			// least one character when isReview is set.
			spannableStringBuilder.setSpan(spanImage, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}

		EMOJI = buildPattern();
		// In this pattern the emoji alternatives form group 3; LINK is inserted unquoted, so it
		// matches as a regex over the rewritten text.
		ALL = "(" + TOPIC + ")|("+ LINK +")|"+EMOJI;
		pattern = Pattern.compile(ALL);
		matcher = pattern.matcher(spannableStringBuilder);
		while (matcher.find()) {
			String link_format = matcher.group(2);
			String topic = matcher.group(1);
			// With showTopic false, topics are neither colored nor added as sections, so they
			// cannot be tapped.
			if (topic != null && showTopic) {
				int start = matcher.start(1);
				int end = start + topic.length();
				Section section = new Section(start, end, Section.TOPIC, topic);
				sections.add(section);
				ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
						context.getResources().getColor(
								R.color.txt_blue_7AA4C9));
				spannableStringBuilder.setSpan(foregroundColorSpan, start, end,
						Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			}

			// For the first two types link labels are only colored, never added here; with
			// TYPE_HIDE_URL their sections already exist from the first pass.
			switch (TYPE) {
			case TYPE_HIDE_URL:
			case UNKNOW_2:
				if(link_format != null){
		    		int start = matcher.start(2);
		    		int end = start+link_format.length();
		    		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.txt_blue_7AA4C9));
			    	spannableStringBuilder.setSpan(foregroundColorSpan,start,end,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				}

				int length = source.length();
				ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#1f1f1f"));
				spannableStringBuilder.setSpan(foregroundColorSpan, length, length,
						Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				break;
			// UNKNOW_3 makes each link label its own section, with the label text itself as the
			// name.
			case UNKNOW_3:
				if (link_format != null) {
					int start = matcher.start(2);
					int end = start + link_format.length();
					Section section = new Section(start, end, Section.URL_FORMAT, link_format);
					sections.add(section);
					ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(context.getResources().getColor(R.color.txt_blue_7AA4C9));
					spannableStringBuilder.setSpan(foregroundColorSpan2, start, end,
							Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				}

				int length3 = source.length();
				ForegroundColorSpan foregroundColorSpan3 = new ForegroundColorSpan(Color.parseColor("#1f1f1f"));
				spannableStringBuilder.setSpan(foregroundColorSpan3, length3, length3,
						Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				break;
			case NO_TOPIC:
				break;
			default:
				break;
			}
		}

		// The emoji pass runs last, on the final rewritten text, so its offsets match what is
		// displayed.
		pattern = Pattern.compile(EMOJI);
		matcher = pattern.matcher(spannableStringBuilder);
		while (matcher.find()) {
			String emoji = matcher.group(1);
			if (emoji != null) {
				int start = matcher.start(1);
				int end = start + emoji.length();
				int resId = ExpressionParser.New_Smiles.textMapId(emoji);
				if(resId != -1){
					spannableStringBuilder.setSpan(new MyImageSpan(context,resId), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
    	// One shared highlight span object: setting it again moves it, and removeSpan on release
    	// clears the only copy.
    	final BackgroundColorSpan span = new BackgroundColorSpan(Color.YELLOW);
    	// Movement under this platform distance still counts as a tap.
    	final int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Without click no listener is set, so any listener already on the view stays in place.
		if (click) {
			textView.setOnTouchListener(new View.OnTouchListener() {
				// Gesture state kept across calls: the pressed section, the tracked pointer id and
				// where it went down.
				Section downSection = null;
				int id;
				int downX;
				int downY;

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean result = false;
					
					final int action = MotionEventCompat.getActionMasked(event);
					final Layout layout = textView.getLayout();
					if(layout==null){
						Log.d(TAG, "layout is null");
						return false;
					}
					
					switch (action) {

					case MotionEvent.ACTION_DOWN:
						final int index = event.getActionIndex();
						id = event.getPointerId(index);
						downX = (int) event.getX(index);
						downY = (int) event.getY(index);
						Log.d(TAG, "ACTION_down,x:"+event.getX()+",y:"+event.getY());
						// Adds the scroll offset so the y position maps to the right layout line
						// when the text is scrolled.
						int line = layout.getLineForVertical(textView.getScrollY()+(int)event.getY());
        		        int off = layout.getOffsetForHorizontal(line, (int)event.getX());
        		        int lastRight  = (int) layout.getLineRight(line);
        		        Log.d(TAG, "lastRight:"+lastRight);
        		        // getOffsetForHorizontal clamps to the line end, so a press in the blank
        		        // area to the right would otherwise count as the last character.
        		        if(lastRight<event.getX()){
        		        	return false;
        		        }
        		        Log.d(TAG, " index:"+off+",sections:"+sections.size());
        		        
        		        int linkNum = 0;
        		        for(int i=0;i<sections.size();i++){
        		        	Section section = sections.get(i);
        		        	// The end test is inclusive, so a press just after a range still
        		        	// selects it; the first matching section in list order wins.
        		        	if(off >=section.start && off <= section.end){
        		        		spannableStringBuilder.setSpan(span,section.start, section.end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        		        		downSection = section;
        		        		
        		        		// setText re-applies the builder so the yellow highlight shows
        		        		// while the finger is down.
        		        		textView.setText(spannableStringBuilder);
        		        		
        		        		//不允许父类控件拦截我的事件
        		                textView.getParent().requestDisallowInterceptTouchEvent(true);
            					Log.d(TAG, "downSection"+downSection.toString());
        		        		return true;
        		        	}else{
        		        		if(section.type == Section.URL_FORMAT){
        		        			linkNum ++;
        		        		}
        		        	}
        		        }
						// A press outside every section is not consumed and goes to the view's own
						// handling.
						return false;
					case MotionEvent.ACTION_MOVE:
						int p = event.findPointerIndex(id);
						// Only do this if the id's index is >= 0
						if (p >= 0) {
							final int moveIndex = event.findPointerIndex(id);
							final int currentX = (int) event.getX(moveIndex);
							final int currentY = (int) event.getY(moveIndex);
							Log.d(TAG, "ACTION_MOVE,x:"+currentX+",y:"+currentY);
							// A move inside the slop keeps the press; with no pressed section the
							// parent is allowed to intercept again.
							if (Math.abs(currentX - downX) < touchSlop
									&&  Math.abs(currentY - downY) < touchSlop) {
								if(downSection==null){
									Log.d(TAG, "downSection is null");
									textView.getParent().requestDisallowInterceptTouchEvent(false);
									return false;
								}
								break;
							}
							// Past the slop the press is dropped and the parent may scroll again,
							// after which control falls through to the cancel and up handling
							// below.
							downSection = null;
							textView.getParent().requestDisallowInterceptTouchEvent(false);
						}
						// a move beyond the touch slop ends the press like a cancel
					case MotionEvent.ACTION_CANCEL:
						Log.d(TAG, "ACTION_CANCEL");
					case MotionEvent.ACTION_UP:
						int pointerIndex = event.findPointerIndex(id);
						// Every path that reaches here, whether cancel, a long move or a real
						// release, removes the highlight and redraws.
						spannableStringBuilder.removeSpan(span);
						textView.setText(spannableStringBuilder);
						
						final int indexUp = pointerIndex;
						
						if (indexUp >= 0) {
							final int upX = (int) event.getX(pointerIndex);
							final int upY = (int) event.getY(pointerIndex);
							Log.d(TAG, "ACTION_UP,x:"+upX+",y:"+upY);
							// A release more than the slop from the down point is a drag, not a
							// tap, and opens nothing.
							if (Math.abs(upX - downX) >= touchSlop
									||  Math.abs(upY - downY) >= touchSlop) {
								Log.d(TAG, "false");
								downSection = null;
								return false;
							}
							if(downSection==null){
								return false;
							}
							String name = downSection.name;
							if(name.startsWith("#") && click && !name.equals(LINK)){
								//topic
								Intent intent = new Intent(context,TopicActivity.class);
								intent.putExtra("labelName", name);
								intent.putExtra("type", "topic");
								context.startActivity(intent);
							}else if((name.startsWith("http")  || name.equals(LINK)) && click){
								//http://xxxxxx
								Intent intent = new Intent(context, WebViewActivity.class);
								intent.putExtra("url", name);
								context.startActivity(intent);
							}else if((name.startsWith("www.") || name.equals(LINK)) && click){
								//www.baidu.cn
								Intent intent = new Intent(context, WebViewActivity.class);
								intent.putExtra("url", "http://"+name);
								context.startActivity(intent);
							}else if (QAHomeActivity.callBackInterface != null && click){
								QAHomeActivity.callBackInterface.callLiterApp(name);
							}
							downSection = null;
						}
						break;
					default:
						break;
					}
					Log.d(TAG, "true");
					result = true;
					return result;
				}
			});
		}
		return spannableStringBuilder;
	}
    
    
    /**
     * Topic-free variant with URLs hidden behind the link label.
     */
    public static SpannableStringBuilder getWeiBoContentWithNoTopic(String source,final Context context,final TextView textView,boolean click){
    	return getWeiBoContentWithNoTopic(source, context, textView, click, TYPE_HIDE_URL);
    }
    
    /**
     * 去话题 - 带链接
     * @param source
     * @param context
     * @param textView
     * @param click
     * @param TYPE
     * @return SpannableStringBuilder
     */
    public static SpannableStringBuilder getWeiBoContentWithNoTopic(String source,final Context context,final TextView textView,boolean click, int TYPE){
    	// Passes showTopic false, so '#...#' text stays plain and untappable, while links are
    	// still handled according to TYPE.
    	return getWeiBoContent(null, source, context, textView, click, TYPE, false, false);
    }
    
	/**
	 * A tappable range of the displayed text: start and end are character offsets, type is
	 * URL_FORMAT or TOPIC as set in this code, and name is what a tap acts on.
	 */
	private static class Section {

		private int start;
		private int end;

		private String name;
		private int type;
		
		final static int TOPIC = 2;
		final static int EMOJI = 3;
		final static int URL_FORMAT = 1;
		final static int LINK = 4;//网页链接

		Section(int start, int end, int type, String name) {
			this.start = start;
			this.end = end;
			this.type = type;
			this.name = name;
		}
		
		@Override
		public String toString(){
			return "start:"+start+",end:"+end;
		}
		

	}
	
	/**
	 * True when the text holds an odd number of '#', for example "#a# #b" with three, meaning one
	 * '#' is still unpaired.
	 */
	public static Boolean isToSelect(String editText){
		int num = appearNumber(editText, "#");
		int i = num % 2;
		if(i == 1){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * 判断字符串在某字符串中出现次数
	 * @param srcText
	 * @param findText
	 * @return int
	 */
	public static int appearNumber(String srcText, String findText) {

		// Counts non-overlapping matches, so appearNumber("aaaa", "aa") returns 2.
		int count = 0;

		// findText is compiled as a regex, so characters such as '.' or '+' act as pattern syntax,
		// not literal text.
		Pattern p = Pattern.compile(findText);

		Matcher m = p.matcher(srcText);

		while (m.find()) {

			count++;

		}

		return count;

	}
	/**
	 * 提取标签
	 * @return List<String>
	 */
	public static List<String> getLabels(String source){
		// Returns topic names without their '#' signs in text order: "x #cat# y #dog#" gives [cat,
		// dog], and "#a##b#" gives [a, b].
		final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(source);
    	// Also overwrites the shared static ALL, leaving it as the topic-only pattern.
    	ALL = "("+TOPIC + ")";
    	Pattern pattern = Pattern.compile(ALL);
    	Matcher matcher = pattern.matcher(spannableStringBuilder);
        List<String> list = new ArrayList<String>();
    	while (matcher.find()) {
			String topic = matcher.group(1);
			if (topic != null) {
				// replaceAll strips every '#', though a TOPIC match only has them at its two ends.
				String str = topic.replaceAll("#", "");
				list.add(str);
			}
		}
		return list;
	}
}
