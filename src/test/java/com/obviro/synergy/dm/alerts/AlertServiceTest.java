/*
 * Tests AlertService on the persistence that PersistenceTest starts. It covers adding alerts by
 * correlation key, listing non-archived and archived alerts per user and domain, archiving and
 * deleting, and reading the payload and date back. commit() ends the current transaction so that
 * the next call starts a new one. The base class rolls back anything a test leaves uncommitted.
 */
package com.obviro.synergy.dm.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obviro.synergy.dm.PersistenceTest;
import com.obviro.synergy.dm.alerts.impl.AlertService;
import com.obviro.synergy.dm.alerts.model.AlertEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class AlertServiceTest extends PersistenceTest {
	private final AlertService service = new AlertService();

	/**
	 * Keeps list order, so the assertions check order as well as membership.
	 */
	private static List<Long> ids(List<IAlertMessage> alerts) {
		List<Long> ids = new ArrayList<Long>();
		for (IAlertMessage alert : alerts) {
			ids.add(alert.getAuditId());
		}
		return ids;
	}

	@Test
	public void nonBlankKeyUpdatesTheStoredAlertWhileBlankKeyAlwaysAdds() {
		IAlertMessage first = service.add(1, 10, 100, "topic", "first", "key-1", "one");
		IAlertMessage second = service.add(1, 11, 101, "topic2", "second", "key-1", "two");
		// Same non-blank key, so the second add updated the first alert instead of adding a new
		// one.
		assertEquals(first.getAuditId(), second.getAuditId());

		IAlertMessage stored = service.findByCorrelationKey("key-1");
		assertEquals("topic2", stored.getTopicName());
		assertEquals("second", stored.getMessage());
		assertEquals("two", stored.getPayload());
		// The domain id stays 100 although the second add passed 101, so an update by key keeps
		// the stored domain.
		assertEquals(100, stored.getDomainId());

		// A whitespace-only key counts as blank, so each add creates its own alert.
		IAlertMessage blank1 = service.add(1, 10, 100, "topic", "a", " ", null);
		IAlertMessage blank2 = service.add(1, 10, 100, "topic", "b", " ", null);
		assertNotEquals(blank1.getAuditId(), blank2.getAuditId());
	}

	@Test
	public void viewedAlertsListsNonArchivedNewestFirstAndUpdateViewedIsStored() throws Exception {
		IAlertMessage older = service.add(2, 10, 200, "t", "older", null, null);
		// Sleeps so the two creation times differ and newest-first order is fixed.
		Thread.sleep(5);
		IAlertMessage newer = service.add(2, 10, 200, "t", "newer", null, null);
		IAlertMessage archived = service.add(2, 10, 200, "t", "archived", null, null);
		// Domain 201 falls outside the listing below.
		service.add(2, 10, 201, "t", "other domain", null, null);
		service.archive(archived.getAuditId());
		commit();

		// Lists user 2's non-archived alerts in domain 200, newest first; they are still new at
		// this point.
		List<IAlertMessage> alerts = service.viewedAlerts(2, 200);
		assertEquals(Arrays.asList(newer.getAuditId(), older.getAuditId()), ids(alerts));
		assertTrue(alerts.get(0).isNew());
		commit();

		// Marks the listed alerts viewed; reading one back after the commit shows the flag was
		// stored.
		service.updateViewed(alerts);
		commit();
		IAlertMessage reloaded = service.findById(older.getAuditId());
		assertTrue(reloaded.isViewed());
		assertFalse(reloaded.isNew());
	}

	@Test
	public void archiveAndDeleteKeepToTheirUserDomainAndState() {
		IAlertMessage kept = service.add(3, 10, 300, "t", "kept", null, null);
		IAlertMessage archived = service.add(3, 10, 300, "t", "archived", null, null);
		IAlertMessage otherDomain = service.add(3, 10, 301, "t", "other", null, null);
		IAlertMessage otherUser = service.add(4, 10, 300, "t", "other user", null, null);
		service.archive(archived.getAuditId());
		// Archives only user 3's alerts in domain 301.
		service.archiveAll(3, 301);
		commit();
		assertEquals(Arrays.asList(archived.getAuditId()), ids(service.<IAlertMessage>archivedAlerts(3, 300)));

		// Removes only the archived alerts of domain 300; kept is still listed and otherDomain
		// stays archived in 301.
		service.deleteAllArchived(3, 300);
		commit();
		assertNull(service.findById(archived.getAuditId()));
		assertEquals(Arrays.asList(kept.getAuditId()), ids(service.<IAlertMessage>viewedAlerts(3, 300)));
		assertEquals(Arrays.asList(otherDomain.getAuditId()), ids(service.<IAlertMessage>archivedAlerts(3, 301)));

		service.delete(kept.getAuditId());
		commit();
		assertNull(service.findById(kept.getAuditId()));

		// Removes every remaining alert of user 3 in any domain, while user 4's alert survives.
		service.deleteAll(3);
		commit();
		assertNull(service.findById(otherDomain.getAuditId()));
		assertEquals(otherUser.getAuditId(), service.findById(otherUser.getAuditId()).getAuditId());
	}

	@Test
	public void payloadAndDateReadBackAfterReload() {
		// ArrayList is Serializable and compares by content, so the reloaded copy can equal it.
		ArrayList<String> payload = new ArrayList<String>(Arrays.asList("a", "b"));
		IAlertMessage alert = service.add(5, 10, 500, "t", "m", "payload-key", payload);
		commit();

		IAlertMessage reloaded = service.findById(alert.getAuditId());
		assertEquals(payload, reloaded.getPayload());
		// XStream writes each String element as a string element.
		assertTrue(reloaded.getPayloadAsXML().contains("<string>b</string>"));
		// Compares at the minute precision of DATE_FORMAT.
		assertEquals(new SimpleDateFormat(AlertEntity.DATE_FORMAT).format(alert.getCreated()), reloaded.getFormattedDate());
	}
}
