/*
 * Pairs a BigDecimal amount with a java.util.Currency and uses EUR when a constructor gets no
 * currency. A currency can be set from an ISO code string or from a Key's code, and both are
 * resolved through Currency.getInstance. Equality, hashing and toString use the amount and the
 * currency.
 */
package at.grz.jp.datatypes;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Currency;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class MonetaryAmount implements Serializable {

	private static final long serialVersionUID = 1L;

	private BigDecimal amount;

	private Currency currency;

	/**
	 * Leaves amount and currency null, so getCurrencyCode returns null until a currency is set.
	 */
	public MonetaryAmount() {
	}

	public MonetaryAmount(double amount) {
		this(amount, "EUR");
	}

	public MonetaryAmount(BigDecimal amount) {
		this(amount, "EUR");
	}

	public MonetaryAmount(double amount, Key currency) {
		this(new BigDecimal(amount), currency);
	}

	public MonetaryAmount(double amount, String currency) {
		this(new BigDecimal(amount), currency);
	}

	public MonetaryAmount(BigDecimal amount, Key currency) {
		this.setAmount(amount);
		this.setCurrency(currency);
	}

	public MonetaryAmount(BigDecimal amount, String currency) {
		this.setAmount(amount);
		this.setCurrency(currency);
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public Currency getCurrency() {
		return currency;
	}

	/**
	 * Only the Key's code is used, as an ISO 4217 currency code; Currency.getInstance throws
	 * IllegalArgumentException for an unknown code.
	 */
	public void setCurrency(Key currency) {
		this.currency = Currency.getInstance(currency.getCode());
	}

	public void setCurrency(String currency) {
		this.currency = Currency.getInstance(currency);
	}

	/**
	 * Alias of setCurrency(String) so the currency can be set as a plain code, matching
	 * getCurrencyCode.
	 */
	public void setCurrencyCode(String currency) {
		this.setCurrency(currency);
	}

	/**
	 * Null when no currency was set, for example after the no-argument constructor.
	 */
	public String getCurrencyCode() {
		return (currency != null) ? currency.getCurrencyCode() : null;
	}

	@Override
	public int hashCode() {
		HashCodeBuilder builder = new HashCodeBuilder(17, 37);
		builder.append(this.getAmount());
		builder.append(this.getCurrency());
		return builder.toHashCode();
	}

	/**
	 * BigDecimal.equals also compares scale, so 1.0 and 1.00 in the same currency are not equal
	 * here.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof MonetaryAmount)) {
			return false;
		}
		MonetaryAmount source = (MonetaryAmount) obj;
		EqualsBuilder builder = new EqualsBuilder();
		builder.append(this.getAmount(), source.getAmount());
		builder.append(this.getCurrency(), source.getCurrency());
		return builder.isEquals();
	}

	@Override
	public String toString() {
		ToStringBuilder builder = new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE);
		builder.append("amount", this.getAmount());
		builder.append("currency", this.getCurrency());
		return builder.toString();
	}

}
