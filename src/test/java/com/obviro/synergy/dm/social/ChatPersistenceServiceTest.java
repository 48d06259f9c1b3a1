/*
 * Checks the chat persistence service. A user's status is created on the first plain lookup, and
 * updates to it are stored. Messages between two users come back in both directions, newest first,
 * and can be capped. Empty text is refused, a shared asset reads back from its message, and
 * deleteAll clears a user's messages and status. One check reads the stored status directly
 * through the Hibernate Session bound in Factory.
 */
package com.obviro.synergy.dm.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obviro.common.binder.Factory;
import com.obviro.synergy.dm.PersistenceTest;
import com.obviro.synergy.dm.social.dto.EntityAsset;
import com.obviro.synergy.dm.social.dto.SharedAsset;
import com.obviro.synergy.dm.social.impl.ChatPersistenceService;
import com.obviro.synergy.dm.social.model.ChatStatus;

import java.util.List;

import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.junit.Test;

public class ChatPersistenceServiceTest extends PersistenceTest {
	private final ChatPersistenceService service = new ChatPersistenceService();

	@Test
	public void statusIsCreatedOnceAndUpdatesAreStored() {
		// The one-argument findUserStatus creates a status when none exists. The form with false
		// only looks one up, as the null result for user 11 shows.
		IChatStatus status = service.findUserStatus(10);
		commit();
		// assertSame expects the lookup after the commit to return the very same object, not an
		// equal copy.
		assertSame(status, service.findUserStatus(10));
		assertNull(service.findUserStatus(11, false));
		assertEquals(11, service.findUserStatus(11).getUserId());

		status.setOnline(true);
		status.setMessage("away");
		service.updateStatus(status);
		commit();
		// The row is read directly with a Criteria query on userId 10 to confirm that the update
		// reached the database and not just the service's object.
		IChatStatus stored = (IChatStatus) Factory.getInstance(Session.class).createCriteria(ChatStatus.class)
				.add(Restrictions.eq("userId", 10L)).uniqueResult();
		assertEquals(status.getId(), stored.getId());
		assertTrue(stored.isOnline());
		assertEquals("away", stored.getMessage());
	}

	@Test
	public void messagesGoBothWaysNewestFirstAndAreCutToMaxResults() throws Exception {
		assertTrue(service.addMessage(20, 21, "hello"));
		// The pause puts five milliseconds between the two messages so their times differ and the
		// newest-first order is fixed.
		Thread.sleep(5);
		assertTrue(service.addMessage(21, 20, "hi"));
		assertTrue(service.addMessage(20, 22, "elsewhere"));

		// Only messages between users 20 and 21 are returned; the one sent to 22 is left out.
		List<IChatMessage> messages = service.findMessages(20, 21);
		assertEquals(2, messages.size());
		assertEquals("hi", messages.get(0).getContent());
		assertEquals("hello", messages.get(1).getContent());
		// The third argument caps the result at one message.
		assertEquals(1, service.findMessages(20, 21, 1).size());
	}

	@Test
	public void emptyTextIsRefused() {
		// addMessage signals refusal by returning false, while shareAsset throws
		// IllegalArgumentException.
		assertFalse(service.addMessage(30, 31, ""));
		assertTrue(service.findMessages(30, 31).isEmpty());
		try {
			service.shareAsset(30, 31, "", EntityAsset.create("Order", "42", 1, 30));
		} catch (IllegalArgumentException expected) {
			return;
		}
		// This line is reached only if shareAsset accepted the empty text.
		throw new AssertionError("shareAsset took an empty text");
	}

	@Test
	public void sharedAssetReadsBackAndDeleteAllRemovesTheUsersChat() {
		service.shareAsset(40, 41, "look", EntityAsset.create("Order", "42", 7, 40));
		service.findUserStatus(40);
		commit();

		// The query names the users the other way round, 41 then 40, and still finds the message
		// 40 sent.
		IChatMessage message = service.<IChatMessage>findMessages(41, 40).get(0);
		assertTrue(message.hasAsset());
		assertEquals(SharedAsset.Type.ENTITY, message.getAssetType());
		EntityAsset asset = message.getAsset();
		assertEquals("42", asset.getEntityId());
		assertEquals("Order", asset.getEntityType());
		assertEquals(7, asset.getDomainId());
		assertEquals(40, asset.getFromUserId());
		commit();

		// deleteAll(40) is expected to remove both the messages and the status of user 40.
		service.deleteAll(40);
		assertTrue(service.findMessages(40, 41).isEmpty());
		assertNull(service.findUserStatus(40, false));
	}
}
