/*
 * Builds MyEditText from Robolectric attribute sets that carry input_regex, text_type and scale,
 * then checks the shown text against the raw value. Appended text that would break the regex is
 * refused. A double_value field shows its scale's decimals but keeps the full value. A dms field
 * turns typed text back into degrees in the format of DegreeConvertUtil.
 */
package cn.altarex.igsm.widget;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.util.AttributeSet;

import cn.altarex.igsm.R;
import cn.altarex.util.DegreeConvertUtil;

/** MyEditText takes its input rule and format from its layout attributes. */
@RunWith(RobolectricTestRunner.class)
public class MyEditTextTest {

	/**
	 * A null argument leaves that attribute off the set.
	 */
	private static MyEditText field(String regex, String textType, String scale) {
		Robolectric.AttributeSetBuilder b = Robolectric.buildAttributeSet();
		if (regex != null) {
			b.addAttribute(R.attr.input_regex, regex);
		}
		if (textType != null) {
			b.addAttribute(R.attr.text_type, textType);
		}
		if (scale != null) {
			b.addAttribute(R.attr.scale, scale);
		}
		AttributeSet attrs = b.build();
		return new MyEditText(RuntimeEnvironment.getApplication(), attrs);
	}

	@Test
	public void typedInputMustKeepMatchingTheInputRegex() {
		MyEditText t = field("[A-Z][0-9]{0,3}", null, null);
		t.getText().append("A");
		t.getText().append("12");
		// "A12x" fails the regex, so "x" is refused, and "A12345" would hold five digits against
		// the limit of three, so "345" is refused as well.
		t.getText().append("x");
		t.getText().append("345");
		assertEquals("A12", t.getText().toString());
		assertEquals("A12", t.getRawValue());

		// text the first character of which is not a letter is refused from the start
		MyEditText u = field("[A-Z][0-9]{0,3}", null, null);
		u.getText().append("7");
		assertEquals("", u.getText().toString());
	}

	@Test
	public void doubleFieldShowsItsScaleAndReadsTypedText() {
		MyEditText t = field(null, "double_value", "2");
		t.setRawValue(1.23456);
		// The text is rounded to two places by scale 2, while the raw value keeps all of 1.23456.
		assertEquals("1.23", t.getText().toString());
		assertEquals(1.23456, t.getRawDoubleValue(), 0);

		t.getText().replace(0, t.getText().length(), "2.5");
		assertEquals(2.5, t.getRawDoubleValue(), 0);
		// Replacing the text sets the raw value to 2.5, which is shown again with two decimals.
		assertEquals("2.50", t.getText().toString());
	}

	@Test
	public void dmsFieldReadsTypedDegreesMinutesSeconds() {
		MyEditText t = field(null, "dms", null);
		t.setRawValue(30.5);
		// Text is compared with DegreeConvertUtil's own output, and typed 45.25 must read back to
		// within 1e-9.
		assertEquals(DegreeConvertUtil.degreeToDMS(30.5).toString(), t.getText().toString());
		String typed = DegreeConvertUtil.degreeToDMS(45.25).toString();
		t.getText().replace(0, t.getText().length(), typed);
		assertEquals(45.25, t.getRawDoubleValue(), 1e-9);
	}
}
