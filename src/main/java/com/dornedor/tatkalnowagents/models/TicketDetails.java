/*
 * Ticket record read from JSON by Gson and exposed through ITicket; most getters return stored
 * fields unchanged. getLocationInfo formats the route, and getStatus, getType and getCategory turn
 * stored strings into BookingStatus, TicketType and TicketCategory values. Several getters replace
 * null with 0 or an empty string. The private constructor serves only test, which builds a sample
 * ticket from random values, and TicketMini copies a subset of fields through the public getters.
 */
package com.dornedor.tatkalnowagents.models;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dornedor.tatkalnowagents.network.dto.PaymentDTO;
import com.dornedor.tatkalnowagents.utils.BookingStatus;
import com.dornedor.tatkalnowagents.utils.TicketCategory;
import com.dornedor.tatkalnowagents.utils.TicketType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class TicketDetails implements ITicket {
	@SerializedName("userName")
	@Expose
	private String userName;
	@SerializedName("trainName")
	@Expose
	private String trainName;
	@SerializedName("toStationCode")
	@Expose
	private String toStationCode;
	@SerializedName("travelDate")
	@Expose
	private String travelDate;
	@SerializedName("trainNumber")
	@Expose
	private String trainNumber;
	@SerializedName("toStation")
	@Expose
	private String toStation;
	@SerializedName("travelClass")
	@Expose
	private String travelClass;
	@SerializedName("fromStationCode")
	@Expose
	private String fromStationCode;
	@SerializedName("userPhone")
	@Expose
	private String userPhone;
	@SerializedName("lastUpdateTS")
	@Expose
	private Long lastUpdateTS;
	@SerializedName("startTime")
	@Expose
	private String startTime;
	@SerializedName("travelQuota")
	@Expose
	private String travelQuota;
	@SerializedName("fromStation")
	@Expose
	private String fromStation;
	@SerializedName("timSeconds")
	@Expose
	private Long timSeconds;
	@SerializedName("passengersCount")
	@Expose
	private Integer passengersCount;
	@SerializedName("ticketId")
	@Expose
	private Long ticketId;
	@SerializedName("dbPrevDate")
	@Expose
	private String dbPrevDate;
	@SerializedName("prevDate")
	@Expose
	private String prevDate;
	@SerializedName("channelUrl")
	@Expose
	private String channelUrl;
	@SerializedName("userRandId")
	@Expose
	private String userId;
	@SerializedName("channel_id")
	@Expose
	private String channel_id;
	@SerializedName("chatEnabled")
	@Expose
	private Boolean chatEnabled;
	@SerializedName("status")
	@Expose
	private String status;
	@SerializedName("warningText")
	@Expose
	private String warningText;
	@SerializedName("statusText")
	@Expose
	private String statusText;

	@Override
	public String getUserName() {
		return userName;
	}

	public String getTrainName() {
		return trainName;
	}

	public String getToStationCode() {
		return toStationCode;
	}

	/**
	 * Converts the Long id with String.valueOf, so an unset id yields the text "null" rather than
	 * an empty string; getTicketId behaves the same way.
	 */
	@Override
	public String requestId() {
		return String.valueOf(ticketId);
	}

	/**
	 * Example: fromStation "Mysore", toStation "Delhi" and quota "Tatkal" give "Mysore - Delhi
	 * (Tatkal)", while an empty or null quota gives "Mysore - Delhi"; null station names print as
	 * "null".
	 */
	@Override
	public String getLocationInfo() {
		return TextUtils.isEmpty(travelQuota) ? String.format("%s - %s", fromStation, toStation) : String.format("%s - %s (%s)", fromStation, toStation, travelQuota);
	}

	/**
	 * Calls toString on the boxed field without the null default that getPassengersCount applies,
	 * so passengersCount must be present in the JSON.
	 */
	@Override
	public String getPassengerCount() {
		return passengersCount.toString();
	}

	@Override
	public String getTravelDate() {
		return travelDate;
	}

	/**
	 * Lowercases the stored status before the enum lookup, so "X" and "x" both match a constant
	 * named "x"; valueOf throws IllegalArgumentException when no constant matches.
	 */
	@Override
	public BookingStatus getStatus() {
		return BookingStatus.valueOf(status.toLowerCase());
	}
	
	@Override
	public String getStatusText() {
		return statusText;
	}
	
	@Override
	public String getWarningText() {
		return warningText;
	}
	
	/**
	 * True only when warningText is neither null nor "".
	 */
	@Override
	public boolean hasWarning() {
		return !TextUtils.isEmpty(warningText);
	}

	@Override
	public String getChannelId() {
		return  channel_id;
	}

	public String getTrainNumber() {
		return trainNumber;
	}

	public String getToStation() {
		return toStation;
	}

	@Override
	public String getTravelClass() {
		return travelClass;
	}

	public String getFromStationCode() {
		return fromStationCode;
	}

	@Override
	public String getUserPhone() {return userPhone;}

	@Override
	public Long getLastUpdateTS() {return lastUpdateTS == null ? 0 : lastUpdateTS;}

	public String getStartTime() {
		return startTime;
	}

	public String getTravelQuota() {
		return travelQuota;
	}

	public String getFromStation() {
		return fromStation;
	}

	public Long getTimSeconds() {
		return timSeconds;
	}

	/**
	 * Defaults to 0 when the count is absent, and TicketMini copies this value rather than the raw
	 * field.
	 */
	public Integer getPassengersCount() {
		return passengersCount == null ? 0 : passengersCount;
	}

	public String getTicketId() {
		return String.valueOf(ticketId);
	}

	public Long getTicketIdLong() {
		return ticketId;
	}

	public String getDbPrevDate() {
		return dbPrevDate;
	}

	public String getPrevDate() {
		return prevDate;
	}

	/**
	 * Returns "" instead of null, so callers can use the URL without a null check.
	 */
	public String getChannelUrl() {
		return channelUrl == null ? "" : channelUrl;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * Unboxes the Boolean, so the JSON must carry chatEnabled for this call to return.
	 */
	public boolean isChatEnabled() {
		return chatEnabled;
	}

	/**
	 * Positional constructor whose argument order must match the assignments below.
	 */
	private TicketDetails(String dbPrevDate, String prevDate, String userName, String trainName, String toStationCode, String travelDate, String trainNumber, String toStation, String travelClass, String fromStationCode, String userPhone, String startTime, String travelQuota, String fromStation, Long timSeconds, Integer passengersCount, Long ticketId, String channelUrl, String userId, Boolean chatEnabled, String status, String warningText, String statusText, String category, String type) {
		this.dbPrevDate = dbPrevDate;
		this.prevDate = prevDate;
		this.userName = userName;
		this.trainName = trainName;
		this.toStationCode = toStationCode;
		this.travelDate = travelDate;
		this.trainNumber = trainNumber;
		this.toStation = toStation;
		this.travelClass = travelClass;
		this.fromStationCode = fromStationCode;
		this.userPhone = userPhone;
		this.startTime = startTime;
		this.travelQuota = travelQuota;
		this.fromStation = fromStation;
		this.timSeconds = timSeconds;
		this.passengersCount = passengersCount;
		this.ticketId = ticketId;
		this.channelUrl = channelUrl;
		this.userId = userId;
		this.chatEnabled = chatEnabled;
		this.status = status;
		this.warningText = warningText;
		this.statusText = statusText;
		this.category = category;
		this.type = type;
	}
	
	/**
	 * Builds a sample ticket. Status, category and type are each picked uniformly from their enum
	 * values. Quota, warning and both stations are random, the passenger count is 0 to 4 and the
	 * id is -1. The status text comes from the chosen status's message resource, resolved through
	 * the context.
	 */
	public static TicketDetails test(Context context) {
		BookingStatus status = BookingStatus.values()[new Random().nextInt(BookingStatus.values().length)];
		TicketCategory category = TicketCategory.values()[new Random().nextInt(TicketCategory.values().length)];
		TicketType type = TicketType.values()[new Random().nextInt(TicketType.values().length)];
		return new TicketDetails("day before prev day", "prev day", "john", "train name", "", "30-02-2018", "123", getRandomStation(), "3AC", "", "5550100100", "now", new Random().nextBoolean() ? "Tatkal" : "Gen", getRandomStation(), Calendar.getInstance().getTimeInMillis(), new Random().nextInt(5), -1L, "", "", true, status.toString(), new Random().nextBoolean() ? "This is a warning. Urgent Attention" : "", context.getString(status.getMsgResId()), category.toString(), type.toString());
	}
	
	/**
	 * Picks one of four fixed city names with equal chance, creating a new list and Random on each
	 * call.
	 */
	private static String getRandomStation() {
		List<String> sts = new ArrayList<String>();
		sts.add("Mysore");
		sts.add("Chennai");
		sts.add("Bangalore");
		sts.add("Delhi");
		
		return sts.get(new Random().nextInt(sts.size()));
		
	}

	@Override
	public List<PaymentDTO> getPayments() {
		return null;
	}

	public String getPnr() {
		return "";
	}

	/**
	 * The stored type string is converted by TicketType.getCategory, and getCategory converts
	 * category with TicketCategory.getCategory in the same way.
	 */
	@Override
	public TicketType getType() {
		return TicketType.getCategory(type);
	}

	@Override
	public TicketCategory getCategory() {
		return TicketCategory.getCategory(category);
	}

	@SerializedName("category")
	@Expose
	private String category;
	@SerializedName("type")
	@Expose
	private String type;
}
