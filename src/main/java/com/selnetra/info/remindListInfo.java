package com.selnetra.info;

import java.util.List;

/**
 * The reminders of one watch, as the platform's getBluetoothWatchRemind carries them under "ret".
 */
public class remindListInfo {

    public List<remindInfo> remindMap;
}
