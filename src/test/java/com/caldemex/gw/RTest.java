/*
 * Robolectric tests on SDK 29 that check the generated R constants against the app's packaged
 * resources, reflecting over R's nested classes so every new resource is covered without editing
 * the tests. All tests share one application Context and its Resources; each test reads one
 * resource type, and the two private helpers walk view trees and read raw theme attributes.
 */
package com.caldemex.gw;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 29)
public class RTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final Resources res = ctx.getResources();

	@Test
	public void everyConstantIsItsResource() throws Exception {
		for (Class<?> c : R.class.getClasses()) {
			// Styleable fields hold int arrays and attribute indices rather than resource ids, and
			// getInt on an array field would throw.
			if (c == R.styleable.class) continue;
			for (Field f : c.getFields()) {
				int id = f.getInt(null);
				assertEquals(f.getName(), c.getSimpleName(), res.getResourceTypeName(id));
				// Resource entry names may contain dots, which R field names carry as underscores,
				// so entry "a.b" must match field "a_b".
				assertEquals(f.getName(), res.getResourceEntryName(id).replace('.', '_'));
			}
		}
	}

	@Test
	public void layoutsInflateAndHoldEveryId() throws Exception {
		Set<Integer> ids = new HashSet<>();
		// Each layout is inflated with no parent, and every view id in its tree is gathered into
		// one shared set.
		for (Field f : R.layout.class.getFields()) collect(LayoutInflater.from(ctx).inflate(f.getInt(null), null), ids);
		// Ids prefixed "ssdk_" are expected in no layout at all; every other id must appear in at
		// least one.
		for (Field f : R.id.class.getFields())
			assertEquals(f.getName(), !f.getName().startsWith("ssdk_"), ids.contains(f.getInt(null)));
	}

	/**
	 * Depth-first walk that also records View.NO_ID for views without an id, which is harmless
	 * because no R.id constant equals it.
	 */
	private static void collect(View v, Set<Integer> ids) {
		ids.add(v.getId());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), ids);
	}

	@Test
	public void stringsHaveText() throws Exception {
		for (Field f : R.string.class.getFields()) assertFalse(f.getName(), res.getString(f.getInt(null)).isEmpty());
		// Formatting with 60 must yield text containing "60", so this string needs a placeholder
		// that takes the argument.
		assertTrue(res.getString(R.string.sanjiu_get_code_second, 60).contains("60"));
	}

	@Test
	public void countryGroupsLoad() throws Exception {
		// Every item of every array must be a name without commas, a comma, then digits only, as
		// in "中国,86".
		for (Field f : R.array.class.getFields())
			for (String item : res.getStringArray(f.getInt(null))) assertTrue(item, item.matches("[^,]+,\\d+"));
		assertTrue(Arrays.asList(res.getStringArray(R.array.smssdk_country_group_z)).contains("中国,86"));
	}

	@Test
	public void styleablesReadTheirAttrs() {
		AttributeSet set = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.dotColor, "@color/sanjiu_orange")
				.addAttribute(R.attr.delSrc, "@drawable/sanjiu_delete").build();
		TypedArray a = ctx.obtainStyledAttributes(set, R.styleable.DottedLine);
		assertEquals(res.getColor(R.color.sanjiu_orange, null), a.getColor(R.styleable.DottedLine_dotColor, 0));
		a = ctx.obtainStyledAttributes(set, R.styleable.ETWithDelete);
		assertEquals(R.drawable.sanjiu_delete, a.getResourceId(R.styleable.ETWithDelete_delSrc, 0));
	}

	@Test
	public void stylesApply() {
		Resources.Theme dialog = res.newTheme();
		dialog.applyStyle(R.style.SanJiu_Dialog, true);
		// With reference resolution off, data holds the raw value: non-zero for a true boolean,
		// and for windowBackground the referenced colour's id.
		assertTrue(attr(dialog, android.R.attr.windowIsFloating).data != 0);
		assertTrue(attr(dialog, android.R.attr.windowNoTitle).data != 0);
		assertEquals(android.R.color.transparent, attr(dialog, android.R.attr.windowBackground).data);
		TypedArray a = ctx.obtainStyledAttributes(R.style.SanJiu_Spinner, new int[] {android.R.attr.indeterminateDrawable});
		assertEquals(R.drawable.sanjiu_spinner, a.getResourceId(0, 0));
		Resources.Theme app = res.newTheme();
		app.applyStyle(R.style.AppTheme, true);
		assertTrue(attr(app, android.R.attr.isLightTheme).data != 0);
	}

	private static TypedValue attr(Resources.Theme t, int attr) {
		TypedValue v = new TypedValue();
		// Fails the test if the theme does not define the attribute at all.
		assertTrue(t.resolveAttribute(attr, v, false));
		return v;
	}

	@Test
	public void coloursAndDrawablesLoad() throws Exception {
		// Colours only have to resolve without throwing, while every drawable must also load as a
		// non-null object.
		for (Field f : R.color.class.getFields()) res.getColor(f.getInt(null), null);
		for (Field f : R.drawable.class.getFields()) assertNotNull(f.getName(), res.getDrawable(f.getInt(null), null));
		assertEquals(0xffffffff, res.getColor(R.color.sanjiu_white, null));
	}
}
