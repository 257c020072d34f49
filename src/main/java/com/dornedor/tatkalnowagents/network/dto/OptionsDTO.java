package com.dornedor.tatkalnowagents.network.dto;

import com.dornedor.tatkalnowagents.network.body.ReasonDTO;

/**
 * One answer option of a blocker prompt: the same "_id"/"text" pair as a reason.
 */
public class OptionsDTO extends ReasonDTO {
}
