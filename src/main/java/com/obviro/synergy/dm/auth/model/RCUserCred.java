/*
 * Holds one user's login for an RCAppInstance, keyed by instance and user id. The persisted column
 * keeps the password in encrypted form, and a transient field caches the plain value. The
 * constructor and setPassword keep the two fields in step. getPassword decrypts the stored value
 * lazily when the cache is empty, as it is after the entity is loaded from the database.
 */
package com.obviro.synergy.dm.auth.model;

import com.obviro.common.domain.Key;
import com.obviro.synergy.persistence.Encryptor;
import com.obviro.synergy.persistence.SynergyKeyedEntity;
import com.google.common.base.Preconditions;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "sdm_rcuser_cred")
@Key({ "rcinstance", "userId" })
public class RCUserCred extends SynergyKeyedEntity<RCUserCred> {

	private static final long serialVersionUID = 236149686924472280L;

	@Column(nullable = false)
	private Long userId;

	@ManyToOne
	private RCAppInstance rcinstance;

	@Column(length = 140, nullable = false)
	private String username;

	@Column(length = 250, name = "password_")
	private String password;

	// Not persisted, so it is null on any loaded entity until getPassword fills it.
	@Transient
	private String plainText;

	RCUserCred() {
	}

	public RCUserCred(RCAppInstance rcinstance, long userId, String username, String password) {
		// A null instance or username fails here with NullPointerException; the password is not
		// checked.
		this.rcinstance = Preconditions.checkNotNull(rcinstance);
		this.username = Preconditions.checkNotNull(username);
		this.userId = userId;
		this.password = Encryptor.encrypt(password);
		this.plainText = password;
	}

	public Long getUserId() {
		return userId;
	}

	public RCAppInstance getRCInstance() {
		return rcinstance;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		if (this.plainText == null && this.password != null) {
			this.plainText = Encryptor.decrypt(password);
		}
		return plainText;
	}

	public long getInstanceId() {
		return rcinstance.getId();
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		plainText = password;
		this.password = Encryptor.encrypt(password);
	}

	RCAppInstance getRcinstance() {
		return rcinstance;
	}

	@Override
	public String toString() {
		return "RCUserCred [userId=" + userId + ", rcinstance=" + rcinstance.getId() + ", username=" + username + "]";
	}

}
