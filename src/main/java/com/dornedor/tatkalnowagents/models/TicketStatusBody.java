/*
 * Request body carrying a single ticket id string, set at construction.
 */
package com.dornedor.tatkalnowagents.models;

public class TicketStatusBody {
	private String ticketId;

	public TicketStatusBody(String ticketId) {
		this.ticketId = ticketId;
	}
}
