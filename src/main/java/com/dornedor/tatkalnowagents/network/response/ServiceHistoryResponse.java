/*
 * Gson model for one page of ticket history. The JSON "data" object holds the assignments list,
 * the next page number and a flag for whether more pages follow. The public getters read through
 * this private nested object, so callers never handle it directly.
 */
package com.dornedor.tatkalnowagents.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dornedor.tatkalnowagents.network.dto.TicketDTO;

import java.util.List;

public class ServiceHistoryResponse extends BaseResponse {


    @Expose
    @SerializedName("data")
    private HistoryData data;

    /**
     * Each getter is null-safe: without a "data" object, the tickets are null, the page is 0 and
     * isMore is false.
     */
    public List<TicketDTO> getTickets() {
        return data == null ? null : data.tickets;
    }

    public int getPage() {
        return data == null ? 0 : data.page;
    }

    public boolean isMore() {
        return data != null && data.more;
    }

    private class HistoryData{
        @Expose
        @SerializedName("assignments")
        List<TicketDTO> tickets;

        @Expose
        @SerializedName("next_page")
        int page;

        @Expose
        @SerializedName("more")
        boolean more;

    }

    /**
     * Only sets the code to 0 through BaseResponse; any parsed data stays as it was.
     */
    public void setDemo() {
        setCode(0);
    }
}
