/*
 * Backs a two-page ticket pager. Page 0 shows premium and active tickets, page 1 shows free
 * tickets. update only stores new lists; the caller must then notify. Since getItemPosition
 * answers POSITION_NONE, a notify rebuilds both pages from the stored lists.
 */
package com.dornedor.tatkalnowagents.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dornedor.tatkalnowagents.fragment.TicketFragment;
import com.dornedor.tatkalnowagents.network.dto.TicketDTO;

import java.util.List;
import java.util.Locale;

public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

    private List<TicketDTO> activeTicket;
    private List<TicketDTO> freeTicket;
    private List<TicketDTO> premiumTicket;

    /**
     * Kept apart from the list so the tab title can show a count even when the list is null.
     */
    private int freeTicketCount;

    public SectionsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 yields the free page.
        if (position == 0) {
            return TicketFragment.newInstance(premiumTicket, activeTicket);
        } else {
            return TicketFragment.newInstance(freeTicket);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return "Premium Tickets";
        } else {
            // With 3 free tickets the title reads "New Regular Ticket (3)"; with none or a null
            // list there is no suffix.
            return "New Regular Ticket" + (freeTicketCount > 0
                    ? String.format(Locale.getDefault(), " (%d)", freeTicketCount)
                    : "");
        }
    }

    public void update(List<TicketDTO> freeTickets, List<TicketDTO> premiumTickets, List<TicketDTO> activeTickets) {
        // A null list counts as zero.
        freeTicketCount = freeTickets == null ? 0 : freeTickets.size();
        freeTicket = freeTickets;
        premiumTicket = premiumTickets;
        activeTicket = activeTickets;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every fragment is reported as gone, so after a notify they are all rebuilt with fresh
        // lists instead of keeping stale ones.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
