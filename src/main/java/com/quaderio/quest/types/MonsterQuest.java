/*
 * Base for the other Quest subclasses in this package, adding pic_data, pic_type and color fields,
 * an exclamation flag, rewards, help and a countdown.
 */
package com.quaderio.quest.types;

import com.badlogic.gdx.utils.Array;
import com.quaderio.help.api.QuestHelp;
import com.quaderio.quests.Quest;
import com.quaderio.util.TimeUtils;
import com.quaderio.vw.api.Reward;

public class MonsterQuest extends Quest {
    public boolean exclamation;

    public Object pic_data;
    public String pic_type;
    public String color;

    public Array<Reward> rewards;
    public QuestHelp help;

    public TimeUtils.Countdown seconds;
}
