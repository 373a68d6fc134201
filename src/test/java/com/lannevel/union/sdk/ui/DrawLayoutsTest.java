/*
 * Inflates each of the three draw video layouts with no parent and wraps it in its holder. It then
 * checks by reflection that every public field of the holder came out non-null.
 */
package com.lannevel.union.sdk.ui;

import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import android.view.View;

import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionTestBase;

import org.junit.Test;

import java.lang.reflect.Field;

public class DrawLayoutsTest extends UnionTestBase {
    @Test
    public void eachHolderFindsEveryViewOfItsLayout() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(org.robolectric.RuntimeEnvironment.getApplication());
        assertAllSet(new DrawVideoAdViewHolder(inflater.inflate(R.layout.listitem_ad_draw_video, null)));
        assertAllSet(new TTDrawVideoAdViewHolder(inflater.inflate(R.layout.listitem_tt_ad_draw_video, null)));
        assertAllSet(new GDTDrawVideoAdViewHolder(inflater.inflate(R.layout.listitem_gdt_ad_draw_video, null)));
    }

    private static void assertAllSet(Object holder) throws IllegalAccessException {
        // getFields sees only public fields, so a view kept in a non-public field goes unchecked;
        // the message names Holder.field.
        for (Field field : holder.getClass().getFields()) {
            assertNotNull(holder.getClass().getSimpleName() + "." + field.getName(), (View) field.get(holder));
        }
    }
}
