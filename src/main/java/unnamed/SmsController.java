package unnamed;

import sms.Connector;

import game.GameMIDlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * SMS fee-payment controller.
 * Reads the SMS config, presents the purchase screen, processes keypad
 * input, sends SMS charges and tracks purchases.
 */
public final class SmsController
{
    /** @brief Loaded SMS configuration used for fee-mode checks and unlocks */
    public static SmsConfig config;

    /** @brief SMS parts (prefix, number suffix) for the current item */
    public static String[] smsParts;
    /** @brief Encoded carrier numbers loaded from the SMS config */
    public static String[] numbers;
    /** @brief Decoded carrier numbers used when sending SMS */
    public static String[] decodedNumbers;
    /** @brief XOR passwords used to decode {@link #numbers} into {@link #decodedNumbers} */
    public static String[] passwords;
    /** @brief Message body content for each purchasable item */
    public static String[] contents;
    /** @brief Purchase quantity rules, indexed as [item][count, price] */
    public static int[][] counts;
    /** @brief Whether each purchasable item is enabled */
    public static boolean[] validFlags;
    /** @brief Reward configurations for each purchasable item, indexed [item][reward][part] */
    public static int[][][] results;
    /** @brief Descriptor text for each purchasable item */
    public static String[] texts;
    /** @brief Recommendation strings loaded from the SMS config */
    public static String[] recommends;

    /** @brief QQ channel flag */
    public static boolean qqFlag;
    /** @brief Sina channel flag */
    public static boolean sinaFlag;
    /** @brief Trial flag read from the SMS config */
    public static boolean trialFlag;
    /** @brief True when the active fee mode sends purchases through direct SMS */
    public static boolean smsMode;

    /** @brief Config asset path used for fee modes other than 1 */
    private static String qqPath = "/bin/qq.bin";
    /** @brief Config asset path used when the fee mode is 1 */
    private static String doPath = "/bin/do.bin";
    /** @brief Number of loaded DO-mode purchase rows */
    public static int doCount = 0;
    /** @brief DO-mode purchase rows, indexed [item][message, destination] */
    public static String[][] doStrings = new String[20][2];

    /** @brief Currently selected purchasable item (index into the arrays above) */
    public static byte currentItem = 0;
    /** @brief Per-item activation flags */
    public static boolean[] doneFlags = new boolean[4];
    /** @brief Number of successful sends for each item */
    private static byte[] playCounts = new byte[4];
    /** @brief Record store name holding purchase progress */
    private static String recordName = "SMS_REC";
    /** @brief Extra value persisted with the purchase record */
    private static int progress = 0;
    /** @brief Active outbound SMS connection (non-null only while sending) */
    private static MessageConnection connection = null;
    /** @brief Word-wrapped description lines for the currently selected item */
    public static String[] pageLines;
    /** @brief Current page index inside {@link #pageLines} */
    public static int page = 0;
    /** @brief Total number of pages after word-wrapping */
    private static int pageCount;
    /** @brief True while an SMS purchase is being transmitted in the background */
    private static boolean sending = false;
    /** @brief True when the success / unlocked panel is shown */
    private static boolean showingOk = false;
    /** @brief True when the send-failure panel is shown */
    private static boolean showingFail = false;
    /** @brief Counter used to animate the trailing dots in the sending indicator */
    private static byte dotTick = 0;

    /** @brief Per-item success messages shown after a successful purchase */
    public static String[] messages = {
        "",
        "\u606d\u559c\u5f00\u901a\u706b\u9e1f\u65e0\u9650!|\u4f53\u9a8c\u6e38\u620f\u5feb\u611f!",          // Congratulations! Unlimited Fire Bird activated! Enjoy the game!
        "\u606d\u559c\u83b7\u5f972000\u9b54\u6e90!|\u5df2\u81ea\u52a8\u4fdd\u5b58!",                          // Congratulations! Got 2000 mana! Auto-saved!
        "\u539f\u5730\u590d\u6d3b\u6210\u529f!|\u7ee7\u7eed\u6b32\u706b\u7684\u53cd\u51fb!"                 // Respawn successful! Continue the fiery counterattack!
    };

    /**
     * @brief Persists the activation flags, send counters and extra value
     *        into a RecordStore record.
     */
    public static final void saveRecord()
    {
        // Create/open RecordStore used to persist purchase progress
        RecordStore store = null;
        try
        {
            store = RecordStore.openRecordStore(recordName, false);
        }
        catch (Exception e) {}

        // First-time use: initialize the store with one empty record
        if (store == null)
        {
            try
            {
                store = RecordStore.openRecordStore(recordName, true);
                store.addRecord(new byte[] {0}, 0, 1);
            }
            catch (RecordStoreFullException ex) {}
            catch (RecordStoreNotFoundException ex) {}
            catch (RecordStoreException ex) {}
        }

        try
        {
            // Serialize the per-item done flags, counters and extra value
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(stream);
            try
            {
                for (int i = 0; i < 4; i++)
                {
                    dos.writeBoolean(doneFlags[i]);
                }
                for (int i = 0; i < 4; i++)
                {
                    dos.writeByte(playCounts[i]);
                }
                dos.writeInt(progress);
            }
            catch (IOException ex) {}

            // Commit the snapshot to the store and release resources
            dos.close();
            byte[] data = stream.toByteArray();
            store.setRecord(1, data, 0, data.length);
            store.closeRecordStore();
            stream.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * @brief Restores the activation flags, send counters and extra value
     *        from the RecordStore written by {@link #saveRecord()}.
     */
    public static final void loadRecord()
    {
        // Open the store
        RecordStore store = null;
        try
        {
            store = RecordStore.openRecordStore(recordName, false);
        }
        catch (RecordStoreFullException ex) {}
        catch (RecordStoreNotFoundException ex) {}
        catch (RecordStoreException ex) {}
        if (store == null)
            return;
        try
        {
            // Read back the saved snapshot, mirroring saveRecord()'s layout
            byte[] buf = store.getRecord(1);
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(buf));
            for (int i = 0; i < 4; i++)
            {
                doneFlags[i] = dis.readBoolean();
            }
            for (int i = 0; i < 4; i++)
            {
                playCounts[i] = dis.readByte();
            }
            progress = dis.readInt();
            dis.close();
            store.closeRecordStore();
        }
        catch (Exception e) {}
    }

    public SmsController()
    {
        doCount = 0;
        config = new SmsConfig(GameMIDlet.instance);
        loadConfig(); // 加载配置文件
        switch (config.getFeeMode())
        {
            case 1: // 短信
                qqFlag = false;
                sinaFlag = false;
                smsMode = true;
                break;
            case 2:
                sinaFlag = true;
                break;
            default:
                break;
        }
        System.out.println("mQQSms.getFeeMode()=" + config.getFeeMode());
        if (qqFlag)
        {
            appendDeviceInfo();
        }
        else if (smsMode)
        {
            // 直接短信模式
            while ((config.getDoString(doCount + 1, 79)) != null)
            {
                doStrings[doCount] = config.getDoString(doCount + 1, 79);
                System.out.println("DoString[" + doCount + "][0]=" + doStrings[doCount][0]);
                System.out.println("DoString[" + doCount + "][1]=" + doStrings[doCount][1]);
                doCount++;
            }
        }
        loadRecord();
    }

    private void appendDeviceInfo()
    {
        for (int i = 0; i < contents.length; i++)
        {
            contents[i] = " " + recommends[0] + " " + config.getFirstField() + " " + config.getSecondField() + " "
                          + config.getFourthField() + " " + config.getThirdField() + " " + config.getFifthField()
                          + " " + contents[i];
            System.out.println("strContents[" + i + "] " + contents[i]);
        }
    }

    private void loadConfig()
    {
        DataInputStream dis = new DataInputStream(getClass().getResourceAsStream(config.getFeeMode() == 1 ? doPath : qqPath));
        try
        {
            int nSize = dis.readInt();
            System.out.println("number len =" + nSize);
            numbers = new String[nSize];
            for (int i = 0; i < numbers.length; i++)
            {
                numbers[i] = dis.readUTF();
                System.out.println("number=" + numbers[i]);
            }
            nSize = dis.readInt();
            System.out.println("PASSWORD len =" + nSize);
            passwords = new String[nSize];
            decodedNumbers = new String[nSize];
            for (int i = 0; i < passwords.length; i++)
            {
                passwords[i] = dis.readUTF();
                System.out.println("PASSWORD[" + i + "]=" + passwords[i]);
                // 解密号码
                decodedNumbers[i] = xorCipher(numbers[i], passwords[i]);
                System.out.println("number[" + i + "]=" + decodedNumbers[i]);
            }
            nSize = dis.readInt();
            contents = new String[nSize];
            System.out.println("contents len =" + nSize);
            for (int i = 0; i < contents.length; i++)
            {
                contents[i] = dis.readUTF();
                System.out.println("contents[" + i + "]=" + contents[i]);
            }
            nSize = dis.readInt();
            counts = new int[nSize][2];
            System.out.println("count len =" + nSize);
            for (int i = 0; i < counts.length; i++)
            {
                for (int j = 0; j < counts[i].length; j++)
                {
                    counts[i][j] = dis.readInt();
                    System.out.print("COUNT[" + i + "]" + "[" + j + "]" + " = " + counts[i][j] + "   ");
                }
                System.out.println();
            }
            nSize = dis.readInt();
            validFlags = new boolean[nSize];
            System.out.println("boolValid len = " + nSize);
            for (int i = 0; i < validFlags.length; i++)
            {
                validFlags[i] = dis.readBoolean();
                System.out.println("VALID[" + i + "]=" + validFlags[i]);
            }
            nSize = dis.readInt();
            results = new int[nSize][][];
            System.out.println("RESULT len =" + nSize);
            for (int i = 0; i < results.length; i++)
            {
                nSize = dis.readInt();
                results[i] = new int[nSize][2];
                for (int j = 0; j < results[i].length; j++)
                {
                    for (int k = 0; k < results[i][j].length; k++)
                    {
                        results[i][j][k] = dis.readInt();
                        System.out.print("RESULT[" + i + "]" + "[" + j + "]" + "[" + k + "] =" + results[i][j][k]
                                         + "   ");
                    }
                }
                System.out.println();
            }
            nSize = dis.readInt();
            texts = new String[nSize];
            System.out.println("texts len =" + nSize);
            for (int i = 0; i < texts.length; i++)
            {
                texts[i] = dis.readUTF();
                System.out.println("texts[" + i + "]=" + texts[i]);
            }
            nSize = dis.readInt();
            recommends = new String[nSize];
            System.out.println("strRecommand len =" + nSize);
            for (int i = 0; i < recommends.length; i++)
            {
                recommends[i] = dis.readUTF();
                System.out.println("strRecommand[" + i + "]=" + recommends[i]);
            }
            if (!recommends[2].startsWith("#"))
            {
                GameData.labels[2] = recommends[1];
            }
            qqFlag = dis.readBoolean();
            System.out.println("QQ_FLAG=======" + qqFlag);
            sinaFlag = dis.readBoolean();
            System.out.println("SINA_FLAG=======" + sinaFlag);
            trialFlag = dis.readBoolean();
            System.out.println("TRIAL_FLAG=======" + trialFlag);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private static final String xorCipher(String text, String password)
    {
        byte[] data = text.getBytes();
        byte[] key = password.getBytes();
        for (int i = 0; i < data.length; i++)
        {
            for (int j = 0; j < key.length; j++)
            {
                data[i] = ((byte)(key[j] ^ data[i]));
            }
        }
        return new String(data);
    }

    /**
     * @brief Sends the SMS for the supplied item and checks that it went out,
     *        covering the QQ, Sina and direct-SMS channels.
     * @param item Item index to send for
     * @return True when the send result matches the expected destination
     */
    public static final boolean verifyResult(int item)
    {
        // 验证发送结果
        if (qqFlag)
        {
            if (sendSms(decodedNumbers[item], contents[item]).equals(
                    xorCipher(numbers[item], passwords[item])))
            {
                return true;
            }
            return false;
        }
        else if (sinaFlag)
        {
            if (sendSms(decodedNumbers[item], contents[item]).equals(
                    xorCipher(numbers[item], passwords[item])))
            {
                return true;
            }
            return false;
        }
        else if (smsMode)
        {
            // 直接短信模式
            if (sendSms("sms://" + doStrings[item][1], doStrings[item][0]).equals("sms://" + doStrings[item][1]))
            {
                return true;
            }
            return false;
        }
        else
        {
            if (sendSms(decodedNumbers[item], contents[item]).equals(
                    xorCipher(numbers[item], passwords[item])))
            {
                return true;
            }
            return false;
        }
    }

    private static String sendSms(String number, String contents)
    {
        // 发送信息
        try
        {
            if (qqFlag)
            {
                smsParts = config.getSmsParts(counts[currentItem][1]);
                connection = (MessageConnection)Connector.open(number + smsParts[1]);
            }
            else
            {
                connection = (MessageConnection)Connector.open(number);
            }
            TextMessage message = (TextMessage)connection.newMessage("text"); // 文本类型信息
            String pref;
            if (qqFlag || sinaFlag) // QQ 或新浪模式加前缀
            {
                pref = smsParts[0];
                message.setPayloadText(pref + contents);
            }
            else
            {
                message.setPayloadText(contents);
            }
            connection.send(message); // 发送信息
            ((Connection)connection).close();
            connection = null;
            System.gc();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "false";
        }
        return number;
    }

    /**
     * @brief Selects a purchasable item and rebuilds the word-wrapped
     *        description page.
     * @param item Item index to select
     * @param onlyIfInactive When true, the screen opens only for items that
     *        are not yet activated
     */
    public static final void selectItem(byte item, boolean onlyIfInactive)
    {
        // 第0项未激活时只能选择第0项
        if (!doneFlags[0] && item != 0)
        {
            return;
        }
        currentItem = item;
        if (!validFlags[currentItem])
        {
            // 无效商品
            return;
        }
        if (onlyIfInactive)
        {
            if (!doneFlags[item])
            {
                // 未激活
                if (Tips.visible)
                {
                    Tips.hide();
                }
                GameData.setScene(24);
                pageLines = MathUtil.wrapText(texts[currentItem], FontConfig.font, 280);
                page = 0;
            }
        }
        else
        {
            if (Tips.visible)
            {
                Tips.hide();
            }
            GameData.setScene(24);
            pageLines = MathUtil.wrapText(texts[currentItem], FontConfig.font, 280);
            page = 0;
        }
    }

    /**
     * @brief Routes keypad input through the purchase screen logic:
     *        paging through the description, sending the SMS, and the
     *        success / failure panels.
     * @param keyCode Key code (its absolute value is used)
     */
    public static final void onKey(int keyCode)
    {
        int key = Math.abs(keyCode);
        if (sending)
        {
            // 正在发送中
            return;
        }
        if (playCounts[currentItem] == counts[currentItem][0])
        { // 发送完毕
            showingOk = true;
        }
        if (showingOk)
        {
            if (key == 6)
            {
                showingOk = false;
                onSoftKey(1);
            }
        }
        else if (showingFail)
        {
            if (key == 6)
            {
                showingFail = false;
            }
        }
        else
        {
            if (key == 6 && !sending)
            {
                // 发送短信
                new Thread()
                {
                    public final void run()
                    {
                        SmsController.setSending(true);
                        if (SmsController.verifyResult(currentItem))
                        {
                            // 发送成功
                            SmsController.setSending(false);
                            SmsController.getPlayCounts()[currentItem]++;
                            if (SmsController.getPlayCounts()[currentItem] == counts[currentItem][0])
                            {
                                // 解锁
                                SmsController.setShowingOk(true);
                                if (currentItem == 1 || currentItem == 0)
                                {
                                    // 设置已激活
                                    doneFlags[currentItem] = true;
                                }
                                if (!doneFlags[currentItem])
                                {
                                    // 未激活的重新计数
                                    SmsController.getPlayCounts()[currentItem] = 0;
                                }
                            }
                            // 立即生效
                            if (SmsController.isShowingOk())
                            {
                                SmsController.onSoftKey(0);
                            }
                            if (!GameData.loopEnabled)
                            {
                                SmsController.saveRecord();
                            }
                        }
                        else
                        {
                            // 发送失败
                            SmsController.setSending(false);
                            SmsController.setShowingFail(true);
                            System.out.println("*******************");
                            System.out.println("");
                            System.out.println("*******************");
                        }
                    }
                }.start();
            }
            if (key == 2 || key == 56)
            {
                if (page < pageCount - 1)
                {
                    page++;
                }
            }
            else if (key == 1 || key == 50)
            {
                if (page > 0)
                {
                    page--;
                }
            }
            if (key == 7 && !sending)
            {
                handleAction();
            }
        }
    }

    /**
     * @brief Renders the purchase screen: background, item description page,
     *        success / failure panels and the sending indicator.
     * @param graphics Graphics context
     * @param width Viewport width
     * @param height Viewport height
     */
    public static final void paint(Graphics graphics, int width, int height)
    {
        graphics.setFont(Font.getFont(0, 0, 8));
        int remaining = 0;
        int some = 0;
        int offset = 0;
        int value = 0;
        paintBackground(graphics, width, height);
        if (sending)
        {
            // 正在发送中
            dotTick++;
            graphics.setColor(0xffff00);
            String dots = "";
            for (int i = 0; i < dotTick % 4; i++)
            {
                // 显示动态的.号
                dots += ".";
            }
            graphics.drawString(dots, width / 2 - 2 * graphics.getFont().charWidth('\u53d1'),
                                height / 2 - graphics.getFont().getHeight() / 2, 0);
            return;
        }
        if (showingOk)
        {
            // 激活成功
            graphics.setColor(0xffff00);
            if (GameData.wrappedText == null)
            {
                GameData.wrappedText = MathUtil.wrapText(messages[currentItem], FontConfig.font, 300);
            }
            MathUtil.drawLines(GameData.wrappedText, 160, 120, 0xff00ff, 0, Graphics.HCENTER
                    | Graphics.TOP);
            GameData.wrappedText = null;
            graphics.setColor(0xffffff);
            graphics.drawString("", 23, 233, Graphics.LEFT |
                                Graphics.BOTTOM);
            return;
        }
        if (showingFail)
        {
            // 发送失败
            graphics.setColor(0xffff00);
            if (GameData.wrappedText == null)
            {
                GameData.wrappedText = MathUtil.wrapText(
                                           "\u53d1\u9001\u5931\u8d25\u4e86\uff01", FontConfig.font, 300);
            }
            MathUtil.drawLines(GameData.wrappedText, 160, 120, 0xff00ff, 0, Graphics.HCENTER
                    | Graphics.TOP);
            GameData.wrappedText = null;
            graphics.setColor(0xffffff);
            graphics.drawString("", 22, 233, Graphics.LEFT |
                                Graphics.BOTTOM);
            return;
        }
        // 剩余次数
        graphics.setColor(0xffff00);
        if (counts[currentItem][0] > 1)
        {
            // Used
            graphics.drawString("" + playCounts[currentItem] * counts[currentItem][1]
                                + "", width / 2, 185, Graphics.HCENTER | Graphics.TOP);
            // Remaining
            graphics.drawString("" + (counts[currentItem][0] * counts[currentItem][1] -
                                      playCounts[currentItem] * counts[currentItem][1]) + "", width / 2, 203, Graphics.HCENTER
                                | Graphics.TOP);
        }
        if (playCounts[currentItem] == counts[currentItem][0])
        {
            // 发送完成
            graphics.setColor(0xffffff);
            graphics.drawString("",
                                22, 233, Graphics.LEFT | Graphics.BOTTOM);
        }
        else
        {
            graphics.drawString("",
                                22, 233, Graphics.LEFT | Graphics.BOTTOM);
        }
        graphics.drawString("",
                            298, 233, Graphics.RIGHT | Graphics.BOTTOM);
        // 选项描述
        pageCount = (pageLines.length - 1) / 5 + 1; // 每页显示5行
        int start = page * 5;
        for (int i = 0; i < 5 && start + i < pageLines.length; i++)
        {
            MathUtil.drawText(graphics, pageLines[start + i], 153, 20 + (FontConfig.lineHeight +
                              3) * i + 20, Graphics.HCENTER | Graphics.BOTTOM, 0xffcc00, -1);
            graphics.setColor(0xffffff);
            graphics.drawRect(300, 20, 10, (FontConfig.lineHeight + 3) * 5);
            graphics.setColor(0x000000);
            graphics.fillRect(301, 21, 8, (FontConfig.lineHeight + 3) * 5 - 2);
            graphics.setColor(0xffffff);
            graphics.fillRect(303, 22, 4, ((FontConfig.lineHeight + 3) * 5 - 4) *
                              (page + 1) / pageCount);
        }
    }

    /**
     * @brief Paints the shared purchase-screen backdrop.
     * @param graphics Graphics context
     * @param width Viewport width
     * @param height Viewport height
     */
    public static final void paintBackground(Graphics graphics, int width, int height)
    {
        GameData.drawBackground(graphics, 0); // 画背景
        GameData.drawFrame(graphics);
        Overlay.fillPanel(graphics, 10, 10, width - 20, height - 20, 0x80000000, 0);
    }

    /**
     * @brief Mode 0 applies the reward of the current item; mode 1 leaves
     *        the purchase screen.
     * @param mode 0 = apply reward, 1 = leave screen
     */
    public static final void onSoftKey(int mode)
    {
        switch (mode)
        {
            case 0:
                switch (currentItem)
                {
                    case 1:
                        MonsterActor.fireStoneCount = 4;
                        Hero.summonRequested = true;
                        SaveStore.saveSlot("EE_GAME", 1);
                        break;
                    case 2:
                        Hero.comboCount += results[currentItem][0][1];
                        SaveStore.saveSlot("EE_GAME", 1);
                        break;
                    case 3:
                        // 原地复活
                        GameData.battle.stats[0] = GameData.battle.stats[1];
                        GameData.battle.stats[2] = GameData.battle.stats[3];
                        GameData.battle.hitStatus = 400;
                        GameData.battle.changeState(0, -1, true);
                        break;
                    default:
                        break;
                }
                return;
            case 1:
                switch (currentItem)
                {
                    case 0:
                        GameData.setScene(GameData.returnScene);
                        return;
                    case 1:
                        GameData.setScene(GameData.returnScene);
                        return;
                    case 2:
                        GameData.setScene(GameData.returnScene);
                        return;
                    case 3:
                        GameData.setScene(4);
                    default:
                        return;
                }
            default:
                break;
        }
    }

    public static final void handleAction()
    {
        switch (currentItem)
        {
            case 0:
                GameData.setScene(2);
                return;
            case 1:
                GameData.setScene(GameData.returnScene);
                return;
            case 2:
                GameData.setScene(GameData.returnScene);
                return;
            case 3:
                GameData.setFlag(true);
                GameData.setScene(23);
                return;
            default:
                return;
        }
    }

    public static final boolean setSending(boolean newValue)
    {
        sending = newValue;
        return newValue;
    }

    public static final byte[] getPlayCounts()
    {
        return playCounts;
    }

    public static final boolean setShowingOk(boolean newValue)
    {
        showingOk = newValue;
        return newValue;
    }

    public static final boolean isShowingOk()
    {
        return showingOk;
    }

    public static final boolean setShowingFail(boolean newValue)
    {
        showingFail = newValue;
        return newValue;
    }
}
