/*
 * Feeds ItemParser.parse the sticker strings the editor writes, each element a kind letter and
 * five comma-separated values in parentheses, and checks the item classes, types and fields it
 * builds.
 */
package com.obnevex.android.common.item;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Sticker data as the editor writes it, read back into items; bad elements are skipped.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemParserTest {

    @Test
    public void readsEachKindWithItsFields() {
        // Text is percent-encoded with + for a space, so a%2Cb+%28c%29%0A%25 reads back as a,b
        // (c), a newline and %; the color field is read as hex.
        ContentItem[] items = ItemParser.parse(
                "i(12,10.0,20.5,30.0,40.0)p(-1,1.0,2.0,3.0,4.0)t(a%2Cb+%28c%29%0A%25,5.0,6.0,ffff0000,17.50)");

        assertEquals(3, items.length);
        DrawableItem image = (DrawableItem) items[0];
        assertEquals(2, image.getType());
        assertEquals(12, image.resId);
        assertEquals(20.5f, image.y, 0f);
        assertEquals(40.0f, image.height, 0f);
        ContactItem contact = (ContactItem) items[1];
        assertEquals(3, contact.getType());
        assertEquals(-1, contact.resId);
        assertEquals(3.0f, contact.width, 0f);
        TextItem text = (TextItem) items[2];
        assertEquals(1, text.getType());
        assertEquals("a,b (c)\n%", text.text);
        assertEquals(0xffff0000, text.color);
        assertEquals(17.5f, text.textSize, 0f);
    }

    @Test
    public void malformedElementsAreSkipped() {
        // too few values, an unknown kind, a bad number, a bad escape, then an unclosed element
        ContentItem[] items = ItemParser.parse(
                "i(5,1.0,2.0)x(1,1,1,1,1)i(z,1.0,2.0,3.0,4.0)t(%zz,1.0,1.0,ff000000,20.00)"
                + "t(ok,1.0,2.0,ff000000,20.00)i(7,1.0,2.0");

        // Only the well-formed text element comes through; null and text with no elements give an
        // empty array rather than null.
        assertEquals(1, items.length);
        assertEquals("ok", ((TextItem) items[0]).text);
        assertEquals(0, ItemParser.parse(null).length);
        assertEquals(0, ItemParser.parse("garbage").length);
    }
}
