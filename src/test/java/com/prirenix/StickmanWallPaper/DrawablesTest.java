package com.prirenix.StickmanWallPaper;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

public class DrawablesTest {

	/** GraphicsUtil reads frames by name from Drawables and decodes them by R's numbering. */
	@Test
	public void everyDrawableIdEqualsTheResourceIdOfItsName() throws Exception {
		assertEquals(Drawables.class.getFields().length, R.drawable.class.getFields().length);
		for (Field field : Drawables.class.getFields()) {
			assertEquals(field.getName(), field.getInt(null),
					R.drawable.class.getField(field.getName()).getInt(null));
		}
	}
}
