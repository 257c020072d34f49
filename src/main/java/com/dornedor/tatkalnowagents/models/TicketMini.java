/*
 * Compact copy of a ticket built from a TicketDetails that keeps the route, train, class, date,
 * quota, passenger count and id. Every string getter returns "" for null, so display code needs no
 * null checks. getTrainDetails joins the train number and name into one label.
 */
package com.dornedor.tatkalnowagents.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TicketMini {
	@SerializedName("fromStation")
	@Expose
	private String fromStation;
	@SerializedName("toStation")
	@Expose
	private String toStation;
	@SerializedName("fromStationCode")
	@Expose
	private String fromStationCode;
	@SerializedName("toStationCode")
	@Expose
	private String toStationCode;
	@SerializedName("trainName")
	@Expose
	private String trainName;
	@SerializedName("trainNumber")
	@Expose
	private String trainNumber;
	@SerializedName("travelClass")
	@Expose
	private String travelClass;
	@SerializedName("travelDate")
	@Expose
	private String travelDate;
	@SerializedName("travelQuota")
	@Expose
	private String travelQuota;
	@SerializedName("passengersCount")
	@Expose
	private Integer passengersCount;
	@SerializedName("ticketId")
	@Expose
	private String ticketId;

	/**
	 * Reads values through the TicketDetails getters, so passengersCount arrives already defaulted
	 * to 0 and ticketId arrives as text, which is "null" when the source id was unset.
	 */
	public TicketMini(TicketDetails details) {
		this.fromStation = details.getFromStation();
		this.toStation = details.getToStation();
		this.fromStationCode = details.getFromStationCode();
		this.toStationCode = details.getToStationCode();
		this.trainName = details.getTrainName();
		this.trainNumber = details.getTrainNumber();
		this.travelClass = details.getTravelClass();
		this.travelDate = details.getTravelDate();
		this.travelQuota = details.getTravelQuota();
		this.passengersCount = details.getPassengersCount();
		this.ticketId = details.getTicketId();
	}

	public String getTrainName() {
		return checkNull(trainName);
	}

	public String getToStationCode() {
		return checkNull(toStationCode);
	}

	public String getTravelDate() {
		return checkNull(travelDate);
	}

	public String getTrainNumber() {
		return checkNull(trainNumber);
	}

	public String getToStation() {
		return checkNull(toStation);
	}

	public String getTravelClass() {
		return checkNull(travelClass);
	}

	public String getFromStationCode() {
		return checkNull(fromStationCode);
	}

	public String getTravelQuota() {
		return checkNull(travelQuota);
	}

	public String getTicketId() {
		return checkNull(ticketId);
	}

	public String getFromStation() {
		return checkNull(fromStation);
	}

	/**
	 * Inserts " : " only when both parts are present. Example: number "123" with name "Express"
	 * gives "123 : Express"; a name alone gives "Express", a number alone gives "123", and neither
	 * gives "".
	 */
	public String getTrainDetails() {
		StringBuilder sb = new StringBuilder();
		if (!getTrainNumber().isEmpty()) {
			sb.append(getTrainNumber());
		}
		if (!getTrainName().isEmpty()) {
			if (!getTrainNumber().isEmpty()) {
				sb.append(" : ");
			}
			sb.append(getTrainName());
		}
		return sb.toString();
	}

	/**
	 * Returns 0 when the stored count is null.
	 */
	public Integer getPassengersCount() {
		return passengersCount == null ? 0 : passengersCount;
	}

	private String checkNull(String s) {
		return s == null ? "" : s;
	}
}
