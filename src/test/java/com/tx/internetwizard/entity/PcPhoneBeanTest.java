/*
 * Checks that the two values given to the PcPhoneBean constructor and the two set afterwards all
 * survive a round trip through Java object serialization.
 */
package com.tx.internetwizard.entity;

import static org.junit.Assert.*;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class PcPhoneBeanTest {

	@Test
	public void serializationKeepsAllFields() throws Exception {
		PcPhoneBean bean = new PcPhoneBean(7, "金币不足");
		bean.setUsercoin(42);
		bean.setRetcode(true);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The copy is built only from the written bytes, so any field left out of serialization
		// would come back with its default value.
		new ObjectOutputStream(bytes).writeObject(bean);
		PcPhoneBean copy = (PcPhoneBean) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(42, copy.getUsercoin());
		assertTrue(copy.isRetcode());
		assertEquals(7, copy.errorCode);
		assertEquals("金币不足", copy.errorMsg);
	}
}
