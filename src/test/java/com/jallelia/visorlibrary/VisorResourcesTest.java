/*
 * Checks, under Robolectric's app resources, that every public int field of the attr, dimen, id,
 * layout and string classes of R resolves to a resource of the same type and name. It also checks
 * that the GigapixelBoardView styleable holds only the preloadedLevel attribute.
 */
package com.jallelia.visorlibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The committed R of the library keeps its numbers: each of its fields names that resource in the app's table. */
@RunWith(RobolectricTestRunner.class)
public class VisorResourcesTest {

    @Test
    public void everyFieldOfTheCommittedRMatchesTheResourceTable() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        for (Class<?> type : new Class<?>[]{R.attr.class, R.dimen.class, R.id.class, R.layout.class, R.string.class}) {
            for (Field field : type.getFields()) {
                // The fields are static, so getInt takes no instance; each value is then looked up
                // in the app's resource table.
                int id = field.getInt(null);
                // Both sides are written as "type/name", for example "layout/x", so a moved id
                // fails with a message naming the field.
                assertEquals(type.getSimpleName() + "/" + field.getName(),
                        type.getSimpleName() + "/" + field.getName(),
                        resources.getResourceTypeName(id) + "/" + resources.getResourceEntryName(id));
            }
        }
        assertArrayEquals(new int[]{R.attr.preloadedLevel}, R.styleable.GigapixelBoardView);
    }
}
