/*
 * Builds, sends and renders custom chat messages whose content is a JSON string carrying a myData1
 * text and a type field. The create methods wrap that JSON in a message body. The send methods get
 * the IM kit from LoginSampleHelper and push the message into a fixed one-to-one or group
 * conversation. Once initHandler has registered it, the nested handler reads myData1 back out of
 * each message to fill a custom list item. The IM kit must already exist when a send method runs,
 * since it is dereferenced without a null check.
 */
package com.branoro.client.helper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.ui.chat.AbstractCustomHandler;
import com.alibaba.mobileim.ui.chat.ChattingHandlerManager;
import com.branoro.R;

public class CustomMessageSampleHelper {
	//用于演示数据自增加
	public static int count = 1;

	//注册自定义消息的处理器
	public static void initHandler() {
		ChattingHandlerManager.getInstance().setChattingCustomMsgHandler(new CustomMessageHandler());
	}
	
	
	/**
	 * 创建自定义消息示例
	 */
	public static YWMessage createCustomMessage(String string){
		// The summary is the raw text and the content is its JSON form: for input "hi" the content
		// holds myData1 = "hi" and type = 1, while the summary is just "hi".
		YWMessageBody body = new YWMessageBody();
		// 消息内容，需要是JSON格式的字符串
		JSONObject dataObject = new JSONObject();
		
		dataObject.put("myData1", string);
		dataObject.put("type", 1);
		String content = dataObject.toJSONString();
		body.setContent(content);
		System.out.println("content===="+string);
		body.setSummary(string);// 消息摘要
		return YWMessageChannel.createCustomMessage(body);
	}

	/**
	 * 创建群自定义消息示例
	 */
	public static YWMessage createTribeCustomMessage() {
		YWMessageBody body = new YWMessageBody();
		// 消息内容，需要是JSON格式的字符串
		JSONObject dataObject = new JSONObject();
		// Post-increment: the first call uses 1 and leaves count at 2.
		dataObject.put("myData1", "群自定义数据data" + count++);
		dataObject.put("type", 1);
		body.setContent(dataObject.toJSONString());
		body.setSummary("群消息摘要");// 消息摘要
		return YWMessageChannel.createTribeCustomMessage(body);
	}
	
	
	/**
	 * 点对点发送自定义消息示例
	 */
	public static void sendCustomMessage(final String string){
		// Both lookups assume login has already produced an IM kit; the target is a fixed account
		// id whose conversation is created on first use, and no callback is passed, so the send
		// result is not observed here.
		YWIMKit  mIMKit = LoginSampleHelper.getInstance().getIMKit();
		IYWConversationService mConversationService = mIMKit.getConversationService();
		
		//获取会话，不存在则创建
		YWConversation mConversation = mConversationService.getConversationCreater().createConversationIfNotExist("abc1234");
		//发送消息
		mConversation.getMessageSender().sendMessage(createCustomMessage(string), 120, null);//超时时间120s
	}
	
	
	/**
	 * 发送群自定义消息到一个群
	 */
	public static void sendTribeCustomMessage() {
		YWIMKit  mIMKit = LoginSampleHelper.getInstance().getIMKit();
		IYWConversationService mConversationService = mIMKit.getConversationService();
		// Group conversation for a fixed tribe id; as with the one-to-one send, no callback is
		// given, so the outcome after the 120 s timeout is not reported here.
		YWConversation mConversation = mConversationService.getConversationCreater().createTribeConversation(1900072666);
		//发送消息
		mConversation.getMessageSender().sendMessage(createTribeCustomMessage(), 120, null); //超时时间120s
	}
	
	
	private static class CustomMessageHandler extends AbstractCustomHandler {
		/**
		 * Starts right after the base handler's own view types, so the custom type cannot collide
		 * with them; ViewType_Count must match the number of custom types defined here.
		 */
		private static final int ViewType_Custom_1 = AbstractCustomHandler.getBaseViewTypeCount();
		private static final int ViewType_Count = 1;

		@Override
		public boolean isCustomViewType(int viewType) {
			return viewType == ViewType_Custom_1;
		}

		/**
		 * 指定自定义消息的itemType，itemType不能和基类中指定的相同。
		 */
		@Override
		public int getItemViewType(YWMessage msg) {
		    YWMessageBody body = msg.getMessageBody();
		    body.getContent();
		    // Every message routed to this handler gets the single custom type, whatever its
		    // content.
		    return ViewType_Custom_1;
		}

		@Override
		public int getViewTypeCount() {
			// 自定义的itemType数量
			return ViewType_Count;
		}

		//根据自定义的item的类型，来指定item的布局。
		@Override
		protected ViewGroup createCustomView(int viewType) {
			// Returns null for any view type other than the custom one.
			ViewGroup viewGroup = null;
			if (viewType == ViewType_Custom_1) {
				viewGroup = (ViewGroup) View.inflate(mContext, R.layout.aliwx_template_demo_item, null);
			}
		    return viewGroup;
		}

		@Override
		protected void handleCustomView(ViewGroup customView, final YWMessage msg, int position,
		        int viewType) {
		    // 从消息内容中取出myData1，显示到自定义布局的TextView中
		    YWMessageBody messageBody = msg.getMessageBody();
		    String content = "";
		    // Parses the content as JSON, keeps the myData1 string as the body's extra data and
		    // shows it in the custom_text view, so a message built from "hi" displays "hi".
		    if (viewType == ViewType_Custom_1){
		    	String temp = "";
		    	if (messageBody.getExtraData() != null) {
		    		content = messageBody.getContent();
		    		 temp = JSON.parseObject(content).getString("myData1");
		    		 messageBody.setExtraData(temp);
				}else {
					content = messageBody.getContent();
					temp = JSON.parseObject(content).getString("myData1");
					messageBody.setExtraData(temp);
				}
		    			
		    	TextView myText = (TextView)customView.findViewById(R.id.custom_text);
		    	myText.setText(temp);
		    }
        }
		
		//设置点击事件
		@Override
		public void onContentClick(YWMessage msg) {
			Toast.makeText(mContext,msg.getMessageBody().getContent(),Toast.LENGTH_LONG).show();
		}
		
		//设置长按事件
		@Override
		public boolean onContentLongClick(YWMessage msg) {
			Toast.makeText(mContext,msg.getMessageBody().getContent(),Toast.LENGTH_LONG).show();
			// Returning true reports the long press as handled.
			return true;
		}
	}
}
