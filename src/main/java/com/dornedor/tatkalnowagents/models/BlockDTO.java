package com.dornedor.tatkalnowagents.models;

/**
 * The item type of AgentTicketInfo's block messages; none of its members is read.
 */
public class BlockDTO {
}
