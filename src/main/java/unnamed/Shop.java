/*
 * Runs an in-game shop whose six entries are each paid for through the SMS billing payment screen
 * before a reward is granted. handleKey moves a wrapping cursor over itemNames and, on a select
 * key, dispatches to the matching purchase routine; paint draws the same cursor as a highlighted
 * button list. Every purchase goes through showConfirm, which swaps the display to a PaymentScreen
 * and polls its DialogCallback until it reports a result. On success most purchases change
 * GameState, mark a task entry done, save through Saver and mirror the unlock with
 * UiUtil.writeSetting, which loadSettings reads back after a restart.
 */
package unnamed;

import billing.sms.sdk.core.ui.PaymentScreen;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * All shop state lives in static fields, so there is a single shop shared by the whole
 * application.
 */
public final class Shop {
    static boolean inBattle;
    /**
     * Cursor index into itemNames, kept in 0..length-1 by the wrap-around in handleKey and set
     * back to 0 by reset.
     */
    private static int selectedItem = 0;
    static boolean shopOpen = false;
    static boolean showingItems;
    /**
     * Suffix for the story-unlock setting key; loadSettings zeroes it and unlockStory increments
     * it only after a paid unlock.
     */
    static int sequence = 0; // 剧情计数器
    static boolean flag;
    static int purchaseCount;
    static boolean dialogPending;
    static boolean saveRequested;
    static boolean purchased;
    static String shopTitle;
    static String statusText;
    static int itemCount;
    static String lastMessage;
    static int annihilateCount;
    static int lastChoice = -1;
    static boolean pendingRefresh = false;
    /**
     * Holds the hero passed to reviveTeam while the payment screen is up, so the failure branch
     * can hand it to Hero.finishRevive; cleared to null on both outcomes.
     */
    static Hero reviveTarget = null;
    /**
     * Order matters: the inner switch in handleKey maps indices 0..5 to these entries, and paint
     * picks label sprite rows at i*12 in the same order.
     */
    private static String[] itemNames = {
        "奖励翻倍", "兑换银两", "兑换雪莲", "连升十级", "不遇敌/开", "妙手空空"
    };
// 服务代码
    private static String serviceCode = "108";

    /**
     * Keys -1/50 move up and -2/56 move down, wrapping at both ends; with six items, pressing down
     * at index 5 gives 6, which wraps to 0. Key -7 hides the menu, -6/-5/53 buy the highlighted
     * item, and any other key does nothing.
     */
    static void handleKey(int keyCode, GameState state) {
        switch (keyCode) {
            case -1:
            case 50:
                selectedItem--;
                if (selectedItem < 0) {
                    selectedItem = itemNames.length - 1;
                }
                break;
            case -7:
                GameState.showMenu = false;
                return;
            case -2:
            case 56:
                selectedItem++;
                if (selectedItem >= itemNames.length) {
                    selectedItem = 0;
                }
                break;
            case -6:
            case -5:
            case 53:
                switch (selectedItem) {
                    case 0:
                        // The doubling can be bought once: when rewardMultiplier is above 1 the
                        // entry only reports that it is active.
                        if (GameState.rewardMultiplier > 1) {
                            GameState.showMessage("已开通过奖励翻倍，无需开通", null);
                        } else {
                            // The prompt shows the multipliers as they will be after purchase;
                            // with both at 1 it reads 2x experience and 2x silver.
                            boolean confirmed = showConfirm("02", 2, "奖励翻倍", "战斗胜利后获得经验翻" + (GameState.rewardMultiplier + 1) + "倍，银两翻" + (GameState.silverMultiplier + 1) + "倍");
                            if (confirmed) {
                                // All three multipliers rise together; loadSettings restores all
                                // three from the single stored rewardMultiplier, so they are kept
                                // equal.
                                GameState.rewardMultiplier++;
                                GameState.silverMultiplier++;
                                GameState.expMultiplier++;
                                GameState.tasks[11].state = 1;

                                Saver saver = new Saver(state, GameState.app);
                                saver.save(false);
                                // Stores the new multiplier as a decimal string, the form
                                // loadSettings parses with Integer.parseInt.
                                UiUtil.writeSetting(new StringBuffer().append(GameCanvas.keyPrefix).append("jyfb").toString(),
                                        new StringBuffer().append("").append(GameState.rewardMultiplier).toString());
                                GameState.showMessage("已经开启战斗胜利后获得经验翻倍银两翻倍，自动保存完毕", null);
                            } else {
                                GameState.showMessage("信息发送失败，请重新发送。", null);
                            }
                        }
                        return;

                    case 1:
                        exchangeSilver(state);
                        return;
                    case 2:
                        buySnow(state);
                        return;

                    case 3:
                        // Becomes true when any member is below Hero.maxLevel; the purchase is
                        // refused only when every member is already at the cap.
                        boolean anyLeveled = false;
                        for (byte i = 0; i < state.team.size(); i++) {
                            Hero h = (Hero) state.team.elementAt(i);
                            if (h.level < Hero.maxLevel) {
                                anyLeveled = true;
                            }
                        }
                        if (!anyLeveled) {
                            GameState.showMessage("队伍中所有成员等级达到" + Hero.maxLevel, null);
                        } else {
                            boolean confirmed = showConfirm("08", 2, "提升等级", "全体成员等级提升10级");
                            if (confirmed) {
                                // Calls state.levelUp ten times, one per advertised level.
                                for (byte i = 0; i < 10; i++) {
                                    state.levelUp();
                                }
                                GameState.tasks[14].state = 1;

                                Saver saver = new Saver(state, GameState.app);
                                saver.save(false);
                                // Collects the names of capped heroes, each prefixed with a comma;
                                // an empty string means none reached the cap, and the message then
                                // leaves that clause out.
                                String maxLevelHeroes = "";
                                for (byte i = 0; i < state.team.size(); i++) {
                                    Hero hero = (Hero) state.team.elementAt(i);
                                    if (hero.level >= Hero.maxLevel) {
                                        maxLevelHeroes = new StringBuffer().append(maxLevelHeroes).append(",").append(Hero.heroName(hero.type)).toString();
                                    }
                                }
                                GameState.showMessage(new StringBuffer().append("购买等级提升10级成功，").append(maxLevelHeroes.equals("") ? "" : new StringBuffer().append("其中").append(maxLevelHeroes).append("等级已达到满级，").toString()).append("自动保存完毕").toString(), null);
                            } else {
                                GameState.showMessage("信息发送失败，请重新发送。", null);
                                return;
                            }
                        }
                        return;

                    case 4:
                        // Flight is a one-time unlock; if it is already owned the player is
                        // reminded to use the 3 key instead of being charged.
                        if (GameState.flyUnlocked) {
                            GameState.showMessage("已经学会神兽飞行功能！无需重复学习,按3键使用！", null);
                        } else {
                            unlockFlight(state);
                        }
                        return;
                    case 5:
                        learnSkill(state);
                        return;
                }
                return;
        }
    }

    /**
     * Pushes the current stageIndex as "index@0" onto history before replacing it with 84, then
     * puts the cursor on the first item and shows the menu with screenState 1.
     */
    public static void reset() {
        String entry = new StringBuffer().append("").append(GameState.stageIndex).append("@").append(0).toString();
        GameState.history.addElement(entry);
        GameState.stageIndex = 84;
        selectedItem = 0;
        GameState.screenState = 1;
        GameState.showMenu = true;
    }

    // Shows the payment screen and blocks until it reports success (1) or failure (2).
    private static boolean showConfirm(String data, int price, String title, String name) {
        // The price argument is passed through unchanged; the shop items use 2 and the story
        // unlock uses 4.
        PaymentScreen screen = new PaymentScreen(GameState.app.midlet, GameState.app, "197", "002", data, serviceCode, price, title, name, "0000-12345678");
        DialogCallback d = new DialogCallback();
        screen.setListener(d);
        Display.getDisplay(GameState.app.midlet).setCurrent(screen);
        // Polls every 500 ms on the calling thread, so the caller continues only once the callback
        // result is 1 or 2; any other value keeps it looping.
        while (true) {
            try {
                Thread.sleep(500L);
            } catch (InterruptedException ex) {
                // An interrupt is only logged, and the loop keeps waiting for a result.
                ex.printStackTrace();
            }
            if (d.result == 1) {
                return true;
            }
            if (d.result == 2) {
                return false;
            }
        }
    }

    /**
     * Battle-time purchase: on success it adds 2000 to both silver counters and ends the current
     * battle through finish. It neither saves nor shows a message, and a declined payment changes
     * nothing.
     */
    static void buyDestroyAll(GameState state) {
        boolean confirmed = showConfirm("07", 2, "灭", "敌人太难对付了？试试看灭，瞬间消灭所有敌人，并额外获得2000银两");
        if (confirmed) {
            GameState.silver += 2000;
            GameState.totalSilver += 2000;
            GameState.tasks[16].state = 1;
            state.getBattle().finish();
        }
    }

    /**
     * Adds 10000 to both the spendable silver and the running total, then saves and sets
     * dataChanged.
     */
    public static void exchangeSilver(GameState state) {
        boolean confirmed = showConfirm("04", 2, "兑换银两", "只需2元即可兑换10000银两");
        if (confirmed) {
            GameState.silver += 10000;
            GameState.totalSilver += 10000;
            GameState.tasks[15].state = 1;
            Saver saver = new Saver(state, GameState.app);
            saver.save(false);
            GameState.showMessage("银两已经增加，谢谢！自动保存完毕", null);
            GameState.dataChanged = true;
        } else {
            GameState.showMessage("信息发送失败，请重新发送。", null);
        }
    }

    public static void buySnow(GameState state) {
        boolean confirmed = showConfirm("03", 2, "购买雪莲", "获得额外雪莲200个");
        if (confirmed) {
            // The 200 lotuses are granted through a SnowEffect added to the state rather than by
            // changing a counter here.
            state.addEffect(new SnowEffect(state, 400, 200));
            GameState.tasks[13].state = 1;

            Saver saver = new Saver(state, GameState.app);
            saver.save(false);
            GameState.showMessage("获得雪莲200个，谢谢！自动保存完毕", null);
            GameState.dataChanged = true;
        } else {
            GameState.showMessage("信息发送失败，请重新发送。", null);
        }
    }

    public static void unlockFlight(GameState state) {
        boolean confirmed = showConfirm("05", 2, "神兽飞行", "开启神兽飞行，助您纵横天下");
        if (confirmed) {
            GameState.flyUnlocked = true;
            // Clears the per-state lock as well as setting the global flag, so the running game
            // reflects the unlock without a reload.
            state.flightLocked = false;
            state.applyItem(1, 33);
            state.needsRedraw = true;

            Saver saver = new Saver(state, GameState.app);
            saver.save(false);
            // loadSettings treats any non-empty value as unlocked; the stored text itself is not
            // checked.
            UiUtil.writeSetting(new StringBuffer().append(GameCanvas.keyPrefix).append("jynt").toString(), "开启");
            GameState.showMessage("已经成功开启神兽飞行功能，按3键可以使用,自动保存完毕", null);
            GameState.dataChanged = true;
        } else {
            GameState.showMessage("信息发送失败，请重新发送。", null);
        }
    }

    /**
     * On success every member is set alive with full hp and mp, buffs, status timer and its
     * cooldown slot cleared, one revive message each, and battleState becomes 1; on failure the
     * held target goes to Hero.finishRevive. Neither branch saves.
     */
    public static void reviveTeam(GameState state, Hero deadHero) {
        reviveTarget = deadHero;
        boolean confirmed = showConfirm("06", 2, "全体复活", "我方全体阵亡，发送短信可使我方全体复活，生命全满，本次战斗强制胜利，并可获赠2000银两");

        if (confirmed) {
            state.pauseFor(50);
            GameState.silver += 2000;
            GameState.totalSilver += 2000;
            for (byte i = 0; i < state.team.size(); i++) {
                Hero hero = (Hero) state.team.elementAt(i);
                hero.alive = true;
                hero.hp = hero.maxHp;
                hero.mp = hero.maxMp;
                hero.buffs.removeAllElements();
                hero.statusTimer = 0;
                // Hero.battleTurn is static, so resetting it inside the loop has the same effect
                // as resetting it once.
                Hero.battleTurn = 0;

                Hero.resetStats(hero);
                // Guards against a team larger than the cooldowns array; members past its length
                // keep their cooldown.
                if (i < state.cooldowns.length) {
                    state.cooldowns[i] = 0;
                }
                GameState.showMessage(new StringBuffer().append(state.describeHero(hero, true)).append("已经复活").toString(), null);
            }
            state.battleState = 1;
            reviveTarget = null;
        } else {
            Hero hero = reviveTarget;
            Hero.finishRevive(hero);
            reviveTarget = null;
        }
    }

    public static void learnSkill(GameState state) {
        // Owning the skill makes the purchase unnecessary, so the method returns without opening
        // the payment screen.
        if (GameState.hasKey) {
            GameState.showMessage("您已经成功学习到妙手空空技能，可以直接开启宝箱了", null);
            return;
        }

        boolean confirmed = showConfirm("08", 2, "妙手空空", "你没有钥匙，无法开启宝箱。但是你可以学习妙手空空技能，以后无须钥匙，就能直接打开宝箱");

        if (confirmed) {
            GameState.hasKey = true;

            Saver saver = new Saver(state, GameState.app);
            saver.save(false);
            // loadSettings restores hasKey only for the exact value "1".
            UiUtil.writeSetting(new StringBuffer().append(GameCanvas.keyPrefix).append("key").toString(), "1");
            GameState.showMessage("您成功学习到妙手空空技能", null);
            GameState.dataChanged = true;
        } else {
            GameState.showMessage("信息发送失败，请重新发送。", null);
        }
    }

    /**
     * Restores paid unlocks from settings; a missing or empty value leaves the current GameState
     * field untouched. sequence is zeroed first, so story unlocks are checked again from suffix 0.
     */
    static void loadSettings() {
        sequence = 0;

        String value = UiUtil.readSetting(new StringBuffer().append(GameCanvas.keyPrefix).append("jyfb").toString());
        if (value != null && !value.equals("")) {
            // A stored "2" sets all three multipliers to 2; a non-numeric value makes parseInt
            // throw NumberFormatException.
            GameState.silverMultiplier = GameState.expMultiplier = GameState.rewardMultiplier = Integer.parseInt(value);
        }

        String flight = UiUtil.readSetting(new StringBuffer().append(GameCanvas.keyPrefix).append("jynt").toString());
        if (flight != null && !flight.equals("")) {
            GameState.flyUnlocked = true;
        }

        String key = UiUtil.readSetting(new StringBuffer().append(GameCanvas.keyPrefix).append("key").toString());
        if (key != null && !key.equals("")) {
            if (key.equals("1")) {
                GameState.hasKey = true;
            }
        }
    }

    /**
     * If the setting for the current sequence is "true" the panel opens unlocked at no charge.
     * Otherwise the player is charged 4; on success that suffix is recorded and the panel opens
     * unlocked, on failure it opens with false.
     */
    static void unlockStory(GameState state, String label) {

        // This local flag shadows the static field of the same name.
        String flag = UiUtil.readSetting(new StringBuffer().append(GameCanvas.keyPrefix).append("jqid").append(sequence).toString());
        if (flag != null && flag.equals("true")) {
            GameState.tasks[12].state = 1;
            state.openPanel(state.panelX, state.panelY, GameState.panelMain, true);
        } else {
            boolean confirmed = showConfirm("01", 4, "剧情激活", label);
            if (confirmed) {
                GameState.dataChanged = true;
                GameState.tasks[12].state = 1;
                UiUtil.writeSetting(new StringBuffer().append(GameCanvas.keyPrefix).append("jqid").append(sequence).toString(), "true");
                // Incremented after the write, so the stored key is the one just paid for and the
                // next call checks the following suffix.
                sequence++;
                state.openPanel(state.panelX, state.panelY, GameState.panelMain, true);
            } else {
                state.openPanel(state.panelX, state.panelY, GameState.panelMain, false);
            }
        }
    }

    static void paint(Graphics g) {
        GameState.drawBackground(g);
        int panelWidth = 176;
        int panelHeight = 208;
        // Centres the 176x208 panel; on a 240x320 canvas panelX is (240-176)>>1 = 32 and panelY is
        // (320-208)>>1 = 56.
        int panelX = (GameCanvas.width - panelWidth) >> 1;
        int panelY = (GameCanvas.height - panelHeight) >> 1;
        if (GameState.checkPanel(g, panelWidth, panelHeight)) {
            GameState.screenState = 5;
            GameState.drawPanel(g, panelX, panelY, panelWidth, panelHeight);
            GameState.drawTitle(g, panelY + 15, "商店");
            for (byte i = 0; i < itemNames.length; i++) {
                // Rows start 46 px below the panel top and are 26 px apart; the selected row uses
                // the button sprite at y 0, the others the part at y 20.
                int itemY = panelY + 46 + i * 26;
                UiUtil.drawSprite(g, GameState.buttons[6], 0, (i == selectedItem ? 0 : 20), 97, 20, 0, (GameCanvas.width - 97) >> 1, itemY, 0);
                // Labels are cut from one strip, 12 px per item, centred at 67 px wide and drawn 4
                // px below each button's top.
                UiUtil.drawSprite(g, GameState.labels[10], 0, i * 12, 67, 12, 0, (GameCanvas.width - 67) >> 1, itemY + 4, 0);
            }
        }
        // Hands over to the main menu once showMenu is cleared, as key -7 does, but only while
        // screenState is still 1; the panel branch above sets it to 5.
        if (!GameState.showMenu && GameState.screenState == 1) {
            GameState.showMainMenu();
        }
        GameState.drawOverlay(g, true, true);
    }
}
