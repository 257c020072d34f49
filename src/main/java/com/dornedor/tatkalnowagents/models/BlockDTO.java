package com.dornedor.tatkalnowagents.models;

/**
 * One block message of the old ticket list; only its presence is read.
 */
public class BlockDTO {
}
