/*
 * Checks that DataRevisionService keeps one row per key, updated in place, and reports -1 for a
 * null or unknown key. It also checks that TutorialTaskStateService reads false until a state is
 * saved, and that the create-only save keeps an existing state.
 */
package com.obviro.synergy.dm.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obviro.synergy.dm.PersistenceTest;
import com.obviro.synergy.dm.common.impl.DataRevisionService;
import com.obviro.synergy.dm.common.impl.TutorialTaskStateService;
import com.obviro.synergy.dm.common.model.DataRevisionEntity;

import org.junit.Test;

public class DataRevisionAndTutorialStateTest extends PersistenceTest {

	@Test
	public void saveRevisionInsertsThenUpdatesTheSameRow() {
		DataRevisionService service = new DataRevisionService();
		service.saveRevision("rev.key", 1);
		commit();
		service.saveRevision("rev.key", 2);
		commit();

		// Two saves under one key leave a single row.
		assertEquals(1, service.count(DataRevisionEntity.class));
		assertEquals(2, service.findCurrentRevision("rev.key"));
		assertTrue(service.isCurrent("rev.key", 2));
		assertFalse(service.isCurrent("rev.key", 1));
		assertFalse(service.isCurrent("unknown.key", 2));
		// Both a null key and an unknown key give -1.
		assertEquals(-1, service.findCurrentRevision(null));
		assertEquals(-1, service.findCurrentRevision("unknown.key"));
	}

	@Test
	public void tutorialStateIsFalseUntilSavedAndCreateOnlyKeepsIt() {
		TutorialTaskStateService service = new TutorialTaskStateService();
		assertFalse(service.getState("task"));

		service.save("task", true);
		commit();
		assertTrue(service.getState("task"));

		// With the third argument true, the save does not overwrite the stored true.
		service.save("task", false, true);
		commit();
		assertTrue(service.getState("task"));

		// The two-argument save overwrites the stored state.
		service.save("task", false);
		commit();
		assertFalse(service.getState("task"));
	}
}
