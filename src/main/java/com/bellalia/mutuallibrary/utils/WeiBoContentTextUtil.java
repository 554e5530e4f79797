/*
 * Turns post text into styled text with one combined regular expression that finds links, #topic#
 * tags and expression codes. Links are coloured and underlined, topics coloured, and known
 * expression codes replaced by image spans. getWeiBoContent() also records each link and topic
 * range and installs a touch listener on the TextView. That listener highlights a range while it
 * is pressed and, on a release within the touch slop, opens the topic page or a web page.
 * getEditContent() styles text the same way in another colour with no touch handling, and two
 * smaller helpers build "#topic# " strings and extract topic names. EMOJI and ALL are static
 * fields that each call rebuilds before it uses them.
 */
package com.bellalia.mutuallibrary.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.MotionEventCompat;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;
import android.widget.Toast;

import com.bellalia.common.utils.ExpressionParser;
import com.bellalia.common.widget.MyImageSpan;
import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.activity.TopicAttentionActivity;
import com.bellalia.qa.WebActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeiBoContentTextUtil {
	private static final String TAG = "WeiBoContentTextUtil";
	/**
	 * A topic is one or more characters other than '#' between two '#', e.g. "#news#"; "##" does
	 * not match.
	 */
	private static final String TOPIC = "#[^#]+#";
	/**
	 * A link starts with "http://", "https://" or "www.". The prefix must contain no capturing
	 * group.
	 */
	public static final String URL_FORMAT = "(?:http://|https://|www\\.)[-A-Za-z0-9+&@#/%?=~*_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|*]*";
	private static String EMOJI = "";
	private static String ALL = "";

	/**
	 * Builds one alternation group of every expression key, each quoted so that regex characters
	 * match literally. The trailing '|' is then overwritten by ')', so two keys give
	 * "(\Qx\E|\Qy\E)" in the set's iteration order.
	 */
	private static String buildPattern() {
		final StringBuilder patternString = new StringBuilder();
		patternString.append('(');
		final Set<String> smiles = ExpressionParser.New_Smiles.maps.keySet();
		for (String smile : smiles) {
			patternString.append(Pattern.quote(smile));
			patternString.append('|');
		}
		patternString.replace(patternString.length() - 1,
				patternString.length(), ")");

		return patternString.toString();
	}

	/**
	 * Applies the same styling as getWeiBoContent() in another colour and attaches no touch
	 * handling; the spans live on the returned builder.
	 */
	public static SpannableStringBuilder getEditContent(String content,
														final Context context) {
		ArrayList<Section> sections = new ArrayList<Section>();
		SpannableStringBuilder spStr = new SpannableStringBuilder(content);
		EMOJI = buildPattern();
		// The link alternative is group 1, the topic group 2 and the expression group 3, which
		// matches the constants in Section.
		ALL = "(" + URL_FORMAT + ")|(" + TOPIC + ")|" + EMOJI;
		Pattern pattern = Pattern.compile(ALL);
		Matcher matcher = pattern.matcher(spStr);
		// At each position the alternatives are tried left to right, so a '#' inside a link is
		// taken as part of the link and not as the start of a topic.
		while (matcher.find()) {
			String url = matcher.group(Section.URL_FORMAT);
			String emoji = matcher.group(Section.EMOJI);
			String topic = matcher.group(Section.TOPIC);
			if (url != null) {
				int startIndex = matcher.start(Section.URL_FORMAT);
				int endIndex = startIndex + url.length();
				final Section section = new Section(startIndex, endIndex,
						Section.URL_FORMAT, url);
				sections.add(section);
				// 链接字体颜色
				ForegroundColorSpan span = new ForegroundColorSpan(context
						.getResources().getColor(R.color.txt_blue_7AA4C9));
				// SPAN_EXCLUSIVE_INCLUSIVE lets text inserted right after a link take its colour,
				// while the underline does not extend.
				spStr.setSpan(span, startIndex, endIndex,SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
				spStr.setSpan(new UnderlineSpan(), startIndex, endIndex,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (emoji != null) {
				// 表情
				int startIndex = matcher.start(Section.EMOJI);
				int endIndex = startIndex + emoji.length();
				int id = ExpressionParser.New_Smiles.textMapId(emoji);
				// When textMapId() returns -1 no image span is set, and the code stays as plain
				// text.
				if (id != -1) {
					MyImageSpan span = new MyImageSpan(context, id);
					spStr.setSpan(span, startIndex, endIndex,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			// topic
			if (topic != null) {
				// 话题
				int startIndex = matcher.start(Section.TOPIC);
				int endIndex = startIndex + topic.length();
				final Section section = new Section(startIndex, endIndex,
						Section.TOPIC, topic);
				sections.add(section);
				ForegroundColorSpan span = new ForegroundColorSpan(context
						.getResources().getColor(R.color.txt_blue_7AA4C9));
				spStr.setSpan(span, startIndex, endIndex,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
		}

		return spStr;
	}

	/**
	 * Wraps each non-empty topic in '#' and adds a space: ["a", "", "b"] gives "#a# #b# ", and
	 * null or empty input gives "".
	 */
	public static String constructWeiboString(List<String> topics) {
		if (topics == null || topics.size() == 0) {
			return "";
		} else {
			StringBuilder builder = new StringBuilder();
			for (String topic : topics) {
				if (!TextUtils.isEmpty(topic)) {
					builder.append("#" + topic + "# ");
				}
			}
			return builder.toString();
		}
	}

	public static SpannableStringBuilder getWeiBoContent(String content,
														 final Context context, final TextView textView) {
		// The touch listener below reads these ranges to map a tapped character to a link or
		// topic. Expression codes are never added, so they are not clickable.
		ArrayList<Section> sections = new ArrayList<Section>();
		SpannableStringBuilder spStr = new SpannableStringBuilder(content);
		EMOJI = buildPattern();
		ALL = "(" + URL_FORMAT + ")|(" + TOPIC + ")|" + EMOJI;
		Pattern pattern = Pattern.compile(ALL);
		Matcher matcher = pattern.matcher(spStr);
		while (matcher.find()) {
			String url = matcher.group(Section.URL_FORMAT);
			String emoji = matcher.group(Section.EMOJI);
			String topic = matcher.group(Section.TOPIC);
			if (url != null) {
				int startIndex = matcher.start(Section.URL_FORMAT);
				int endIndex = startIndex + url.length();
				final Section section = new Section(startIndex, endIndex,
						Section.URL_FORMAT, url);
				sections.add(section);
				// 链接字体颜色
				ForegroundColorSpan span = new ForegroundColorSpan(context
						.getResources().getColor(R.color.txt_blue_4BA7F7));
				spStr.setSpan(span, startIndex, endIndex,
						SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
				spStr.setSpan(new UnderlineSpan(), startIndex, endIndex,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (emoji != null) {
				// 表情
				int startIndex = matcher.start(Section.EMOJI);
				int endIndex = startIndex + emoji.length();
				int id = ExpressionParser.New_Smiles.textMapId(emoji);
				if (id != -1) {
					MyImageSpan span = new MyImageSpan(context, id);
					spStr.setSpan(span, startIndex, endIndex,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			// topic
			if (topic != null) {
				// 话题
				int startIndex = matcher.start(Section.TOPIC);
				int endIndex = startIndex + topic.length();
				final Section section = new Section(startIndex, endIndex,
						Section.TOPIC, topic);
				sections.add(section);
				// 话题字体颜色
				ForegroundColorSpan span = new ForegroundColorSpan(context
						.getResources().getColor(R.color.txt_blue_4BA7F7));
				spStr.setSpan(span, startIndex, endIndex,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
		}

		// One highlight span object is reused, so setting it again moves it and removing it clears
		// the only highlight.
		final BackgroundColorSpan span = new BackgroundColorSpan(
				Color.YELLOW);
		// Movement below this many pixels from the down point still counts as a tap.
		final int slop = ViewConfiguration.get(context).getScaledTouchSlop();
		textView.setOnTouchListener(new View.OnTouchListener() {
			// Per-gesture state kept across the events of one gesture: the pressed section, the
			// down coordinates and the id of the pointer that went down.
			Section downSection = null;
			int downX;
			int downY;
			int id;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					int action = MotionEventCompat.getActionMasked(event);
					final Layout layout = textView.getLayout();
					// Without a layout no character offset can be computed, so the event is left
					// to other handlers.
					if (layout == null) {
						Log.d(TAG, "layout is null");
						return false;
					}

					switch (action) {
						case MotionEvent.ACTION_MOVE:
							int pointerIndex2 = event.findPointerIndex(id);
							int currentX = (int) event.getX(pointerIndex2);
							int currentY = (int) event.getY(pointerIndex2);
							Log.d(TAG, "ACTION_MOVE,x:" + currentX + ",y:"
									+ currentY);
							// A small move keeps the press. With no pressed section the parent may
							// intercept again, and the event is declined.
							if (Math.abs(currentX - downX) < slop && Math
									.abs(currentY - downY) < slop) {
								if (downSection == null) {
									Log.d(TAG, "downSection is null");
									textView.getParent()
											.requestDisallowInterceptTouchEvent(
													false);
									return false;
								}
								break;
							}
							// Beyond the slop the press is dropped. After falling through, the
							// slop check in the ACTION_UP case returns false, so nothing opens.
							downSection = null;
							textView.getParent()
									.requestDisallowInterceptTouchEvent(
											false);
							// moved beyond the slop: fall through to clear the highlight
						case MotionEvent.ACTION_CANCEL:
							Log.d(TAG, "ACTION_CANCEL");
							downSection = null;
						case MotionEvent.ACTION_UP:
							// Also reached from MOVE and CANCEL. It always removes the highlight
							// and sets the text again so the change shows.
							int index = event.findPointerIndex(id);
							spStr.removeSpan(span);
							textView.setText(spStr);
							int x = (int) event.getX(index);
							int y = (int) event.getY(index);
							Log.d(TAG, "ACTION_UP,x:" + x + ",y:" + y);
							// Only a release within the slop of the down point opens anything.
							if (Math.abs(x - downX) < slop
									&& Math.abs(y - downY) < slop) {

							} else {
								Log.d(TAG, "false");
								downSection = null;
								return false;
							}

							if (downSection == null) {
								return false;
							}
							String str = downSection.name;
							// A name with at least two '#' is a topic: "#news#" opens the topic
							// page with labelName "#news#", '#' characters included. Other names
							// are treated as links by their prefix.
							if (str.contains("#") && str.indexOf("#") != str.lastIndexOf("#")) {
								Intent intent = new Intent(context,
										TopicAttentionActivity.class);
								intent.putExtra("labelName", str);
								intent.putExtra("type", "topic");
								context.startActivity(intent);
							} else if (str.startsWith("http")) {
								Intent intent = new Intent(context,
										WebActivity.class);
								intent.putExtra("URL", str);
								intent.putExtra("jsBridgeDisable", true);
								context.startActivity(intent);
							} else if (str.startsWith("www.")) {
								Intent intent = new Intent(context,
										WebActivity.class);
								intent.putExtra("URL", "http://" + str);
								intent.putExtra("jsBridgeDisable", true);
								context.startActivity(intent);
							} else {
								Toast.makeText(context, str, Toast.LENGTH_SHORT)
										.show();
							}
							downSection = null;
							break;

						case MotionEvent.ACTION_DOWN:
							final int pointerIndex = event.getActionIndex();
							id = event.getPointerId(pointerIndex);
							downX = (int) event.getX(pointerIndex);
							downY = (int) event.getY(pointerIndex);
							Log.d(TAG, "ACTION_down,x:" + event.getX() + ",y:"
									+ event.getY());
							// Converts the touch to a character offset, subtracting padding and
							// adding scroll so that x and y are in layout coordinates.
							int line = layout.getLineForVertical((int) event.getY()
									- textView.getTotalPaddingTop() + textView.getScrollY());
							int index1 = layout.getOffsetForHorizontal(line,
									(int) event.getX() - textView.getTotalPaddingLeft() + textView.getScrollX());
							int lastRight = (int) layout.getLineRight(line);
							Log.d(TAG, "lastRight:" + lastRight);
							// A touch to the right of the line's text end would otherwise snap to
							// the last character, so it is declined.
							if (lastRight < event.getX() - textView.getTotalPaddingLeft() + textView.getScrollX()) {
								return false;
							}
							Log.d(TAG, " index:" + index1 + ",sections:"
									+ sections.size());
							for (Section section : sections) {
								// The end is compared inclusively, so a touch on the character
								// right after a link or topic still selects it.
								if (index1 >= section.start
										&& index1 <= section.end) {
									spStr.setSpan(span, section.start,
											section.end,
											Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
									downSection = section;
									textView.setText(spStr);
									// Keeps a scrolling parent from taking the gesture while a
									// section is pressed. Returning true keeps MOVE and UP events
									// coming here.
									textView.getParent()
											.requestDisallowInterceptTouchEvent(true);
									Log.d(TAG, "downSection"
											+ downSection.toString());
									return true;
								}
							}
							return false;
					}
					Log.d(TAG, "true");
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				return true;
			}
		});
		return spStr;
	}

	/**
	 * Collects topic names with every '#' removed, so "a #x# b #y#" gives ["x", "y"]. ALL is
	 * overwritten with the topic-only pattern.
	 */
	public static List<String> getLabels(String content) {
		SpannableStringBuilder spStr = new SpannableStringBuilder(content);
		ALL = "(" + TOPIC + ")";
		Pattern pattern = Pattern.compile(ALL);
		Matcher matcher = pattern.matcher(spStr);
		List<String> labels = new ArrayList<String>();
		while (matcher.find()) {
			String topic = matcher.group(1);
			if (topic != null) {
				topic = topic.replaceAll("#", "");
				labels.add(topic);
			}
		}
		return labels;
	}

	/**
	 * A link or topic range in the text, with start inclusive and end exclusive as taken from the
	 * match. The type constants double as the regex group numbers.
	 */
	private static class Section {
		static final int URL_FORMAT = 1;
		static final int TOPIC = 2;
		static final int EMOJI = 3;
		private int start;
		private int end;
		private int type;
		private String name;

		Section(int start, int end, int type, String name) {
			this.start = start;
			this.end = end;
			this.type = type;
			this.name = name;
		}

		@Override
		public String toString() {
			return "start:" + start + ",end:" + end;
		}
	}


}
