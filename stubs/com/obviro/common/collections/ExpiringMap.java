/*
 * Stand-in for the common library's expiring map, which is not published: it hands on to
 * net.jodah's expiringmap.
 */
package com.obviro.common.collections;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ExpiringMap {

	public enum ExpirationPolicy {
		CREATED
	}

	public static Builder builder() {
		return new Builder();
	}

	public static class Builder {
		private final net.jodah.expiringmap.ExpiringMap.Builder<Object, Object> delegate = net.jodah.expiringmap.ExpiringMap.builder();

		public Builder expiration(long duration, TimeUnit timeUnit) {
			delegate.expiration(duration, timeUnit);
			return this;
		}

		public Builder expirationPolicy(ExpirationPolicy policy) {
			delegate.expirationPolicy(net.jodah.expiringmap.ExpirationPolicy.valueOf(policy.name()));
			return this;
		}

		public <K, V> Map<K, V> build() {
			return delegate.build();
		}
	}
}
