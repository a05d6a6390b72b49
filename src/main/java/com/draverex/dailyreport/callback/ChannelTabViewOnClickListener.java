package com.draverex.dailyreport.callback;

import com.draverex.dailyreport.view.ChannelTabView;

/**
 * A callback function set on ChannelTabView object.
 */
public interface ChannelTabViewOnClickListener {

    /**
     * A callback function set on ChannelTabView object.
     *
     * @param channelTabView The ChannelTabView object clicked on
     */
    void onClick(ChannelTabView channelTabView);
}
