/*
 * Persists a named instance with a list of server strings and a map of RCUserCred records keyed by
 * user id. The server strings live in an eagerly fetched element table. The credentials are a
 * lazily loaded one-to-many owned by RCUserCred's rcinstance field, with every operation cascaded.
 * Once the instance has an id, credential changes go straight to a Hibernate Session taken from
 * Factory. Before that they only change the in-memory map, which the cascade carries to the
 * database when the instance itself is saved.
 */
package com.obviro.synergy.dm.auth.model;

import com.obviro.common.binder.Factory;
import com.obviro.synergy.dm.auth.impl.ApplicationAuthService;
import com.obviro.synergy.persistence.SynergyEntity;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.MapKey;
import javax.persistence.OneToMany;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.Session;

@Entity
public class RCAppInstance extends SynergyEntity {

	private static final long serialVersionUID = 3547249926483575416L;

	@Column(unique = true, nullable = false)
	private String name;

	@ElementCollection(fetch = FetchType.EAGER)
	@CollectionTable(name = "sdm_rcinst_servers", joinColumns = @JoinColumn(name = "sid"))
	private List<String> servers = Lists.newArrayList();

	@MapKey(name = "userId")
	@OneToMany(mappedBy = "rcinstance", cascade = CascadeType.ALL, fetch = FetchType.LAZY)
	private Map<Long, RCUserCred> credentials;

	public RCAppInstance() {
	}

	public RCAppInstance(String name) {
		this(name, null);
	}

	public RCAppInstance(String name, List<String> servers) {
		this.name = name;
		if (servers != null) {
			this.servers.addAll(servers);
		}
	}

	public List<String> getServers() {
		return this.servers;
	}

	public void setServers(List<String> servers) {
		// Empties and refills the existing list rather than replacing it, so a null or empty
		// argument leaves no servers.
		this.servers.clear();
		if (CollectionUtils.isNotEmpty(servers)) {
			this.servers.addAll(servers);
		}
	}

	public void clearServers() {
		this.servers.clear();
	}

	public void addServer(String serverIP) {
		if (!this.servers.contains(serverIP)) {
			this.servers.add(serverIP);
		}
	}

	public void removeServer(String serverIP) {
		this.servers.remove(serverIP);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Adding a credential for a user that already has one replaces the map entry with a new
	 * RCUserCred; on a persisted instance the stored one is deleted first.
	 */
	public void addUserCredential(long userId, String username, String password) {
		// Drops any earlier entry for this user first, so the map holds at most one credential per
		// user id.
		removeUser(userId);
		if (credentials == null) {
			credentials = Maps.newHashMap();
		}

		RCUserCred creds =  new RCUserCred(this, userId, username, password);
		// Without an id the credential is only placed in the map, and it reaches the database
		// through the cascade when the instance is saved.
		if (this.id() != null) {
			Session session = Factory.getInstance(Session.class);
			session.saveOrUpdate(creds);
		}
		credentials.put(userId, creds);
	}

	public void removeUser(long userId) {
		if (credentials != null && credentials.containsKey(userId)) {
			if (this.id() != null) {
				ApplicationAuthService service = Factory.getInstance(ApplicationAuthService.class);
				// The stored row is looked up through the service by instance id and user id
				// rather than taken from the map, and it is deleted only if found.
				RCUserCred cred = service.findCredForUser(id(), userId);
				if (cred != null) {
					Session session = Factory.getInstance(Session.class);
					session.delete(cred);
				}
			}
			credentials.remove(userId);
		}
	}

	public boolean hasUserCredential(long userId) {
		return credentials != null && credentials.containsKey(userId);
	}

	public List<RCUserCred> getCredentials() {
		// Returns a fresh list on each call, so adding to or removing from it leaves the map
		// unchanged.
		return credentials != null ? new ArrayList<RCUserCred>(credentials.values()) : new ArrayList<RCUserCred>();
	}
}
