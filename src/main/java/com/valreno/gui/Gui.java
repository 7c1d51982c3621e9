/*
 * Builds a Swing window for composing HTTP requests, with a table of target fields and extra
 * headers, a body text area and a response pane. Pressing send hands the work to a single-thread
 * executor. That task reads the table, builds the URL from the IP, Port and URL rows, and sends
 * GET when the body is empty or POST otherwise. It then appends a timestamp, the status line and
 * the body text to the response pane. Menus open modal help and about dialogs, and a popup on the
 * response pane clears it.
 */
package com.valreno.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.text.DefaultCaret;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

public class Gui extends JFrame{

	private static final long serialVersionUID = 1L;
	/**
	 * Set by the sender task to the latest response, which that task closes after reading the
	 * body, so getResponse returns null before the first send and a closed response after it.
	 */
	CloseableHttpResponse response;
	HttpGet getRequest;
	HttpPost postRequest;
	Hashtable<String, String> headerTable = new Hashtable<String, String>();
	/**
	 * With one worker thread, queued clicks run strictly one after another in click order, and the
	 * event thread stays free while a request waits on the network.
	 */
	ExecutorService sender = Executors.newSingleThreadExecutor();//sends off the event thread, one at a time
	
	public CloseableHttpResponse getResponse(){
		return response;
	}
	
	public void setResponse(CloseableHttpResponse response){
		this.response = response;
	}
	
	/**
	 * Modal dialog of fixed size 150x100, placed at 7/16 of the screen size; on a 1920x1080 screen
	 * it sits at (840, 472), because integer division drops the .5.
	 */
	class AboutDialog extends JDialog {

		private static final long serialVersionUID = 1L;
		public AboutDialog(JFrame owner) {
			super(owner, "关于作者", true);
			JLabel infoJLabel = new JLabel("<html><p>Writen By Jane Roe</p><br/><p>Email:jane.roe@example.com</p></html>");
			add(infoJLabel,BorderLayout.CENTER);

			// get screen dimensions
			Toolkit kit = Toolkit.getDefaultToolkit();
			Dimension screenSize = kit.getScreenSize();
			int screenHeight = screenSize.height;
			int screenWidth = screenSize.width;
			setSize(150, 100);// set frame size
			setLocation(screenWidth * 7 / 16, screenHeight * 7 / 16);
			setResizable(false);// frame can not be resized
		}
	}
	
	/**
	 * Modal dialog of fixed size 450x280, placed at 3/8 of the screen size; on 1920x1080 that is
	 * (720, 405).
	 */
	class HelpDialog extends JDialog {

		private static final long serialVersionUID = 1L;
		public HelpDialog(JFrame owner) {
			super(owner, "帮助", true);
			// The text says edited values take effect only after the cell loses focus, which
			// matches the send task reading the table model with getValueAt rather than any open
			// cell editor.
			JLabel infoJLabel = new JLabel("<html><p>使用帮助：</p><p>1、安装jdk1.6以上的版本；</p><p>2、GUI包含三部分，左上为http request headers配置，左下为</p><p>http request body配置，右边为http response；</p>"+
			"<p>3、Headers中IP和URL为必填项，可以自由扩展7个Http Header," +
			"</p><p>填写URL时开头不要携带斜杠/；</p><p>4、修改Headers后，点击表格的字段名称或者表格的其他位置取消鼠标焦点，修改"+
			"后的取值才能被工具保存；</p><p>5、只支持发送Get和Post消息；</p><p>6、http request body为空则发送Get消息，"+
			"不为空则发送Post消息；</p><p>7、在http response区域右击，可以清空已收到的消息。</p></html>");
			add(infoJLabel,BorderLayout.CENTER);

			// get screen dimensions
			Toolkit kit = Toolkit.getDefaultToolkit();
			Dimension screenSize = kit.getScreenSize();
			int screenHeight = screenSize.height;
			int screenWidth = screenSize.width;
			setSize(450, 280);// set frame size
			setLocation(screenWidth * 3 / 8, screenHeight * 3 / 8);
			setResizable(false);// frame can not be resized
		}
	}	//end HelpDialog
	
	/**
	 * Every build step sits inside the try after setLookAndFeel, so if that call throws, nothing
	 * is added and the frame stays empty.
	 */
	public Gui(){
		response = null;
		getRequest = null;
		
		try {
			UIManager.setLookAndFeel(UIManager
					.getCrossPlatformLookAndFeelClassName());
			// Called before any child is added, so at this point it only refreshes the frame
			// itself.
			SwingUtilities.updateComponentTreeUI(this);
			
			// get screen dimensions
			Toolkit kit = Toolkit.getDefaultToolkit();
			Dimension screenSize = kit.getScreenSize(); //return class Dimension
			int screenHeight = screenSize.height;
			int screenWidth = screenSize.width;
			setSize(800, 600);// set frame size
			// Places the frame at one eighth of each screen dimension; on 1920x1080 that is (240,
			// 135).
			setLocation(screenWidth * 1 / 8, screenHeight * 1 / 8);//set frame location
			setTitle("HttpTestTool (v1.0)"); //set frame title
			
			JMenuBar menuBar = new JMenuBar();// 生成菜单条
			// The 25-pixel rigid area fixes the menu bar's height.
			menuBar.add(Box.createRigidArea(new Dimension(0, 25))); //菜单区域高度
			setJMenuBar(menuBar);
			JMenu helpMenu = new JMenu("帮助");
			menuBar.add(helpMenu);
			JMenuItem helpItem = new JMenuItem("帮助");// 生成菜单
			helpItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					HelpDialog help = new HelpDialog(Gui.this);
					help.setVisible(true);
				}
			});
			helpMenu.add(helpItem);
			
			JMenu aboutMenu = new JMenu("关于");
			menuBar.add(aboutMenu);
			JMenuItem aboutItem = new JMenuItem("关于");// 生成菜单
			aboutItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					AboutDialog about = new AboutDialog(Gui.this);
					about.setVisible(true);
				}
			});
			aboutMenu.add(aboutItem);
				
			//add components
			JPanel jpanel = new JPanel();//use jpanel to add components
			jpanel.setLayout(new GridLayout(1, 2));//set layout
			
			JPanel settingPanel = new JPanel();
			settingPanel.setLayout(new GridLayout(2, 1));//two rows one column
			
			JPanel headPanel = new JPanel();
			headPanel.setLayout(new BorderLayout());
			
			// The send task reads rows 0, 1 and 2 by position as IP, Port and URL. Rows 3 to 9 are
			// seven free header slots, and the array length of 10 is also the bound of the header
			// loops.
			Object[][] headers = { { "IP", ""}, { "Port", ""}, {"URL",""}, { "", ""}, { "", ""}, { "", ""}, {"",""},{"",""},{"",""}, {"",""}};
			String[] columnName = { "HeaderName", "HeaderValue"};// column names

			JTable headersTable = new JTable(headers, columnName);// generate headersTable
			headPanel.add(new JScrollPane(headersTable));//for header table's headers display
			
			JPanel bodyPanel = new JPanel();
			bodyPanel.setLayout(new BorderLayout());
			JTextArea requestArea = new JTextArea(13, 25);//13 row  25 column text area
			bodyPanel.add(new JScrollPane(requestArea));
			
			JPanel bodyButtons = new JPanel();
			bodyButtons.setLayout(new GridLayout(1, 2));
			
			JButton sendButton = new JButton("发送");//create button
			JButton saveButton = new JButton("保存");//create button
			bodyButtons.add(saveButton);
			bodyButtons.add(sendButton);
			bodyPanel.add(bodyButtons,BorderLayout.NORTH);
			
			settingPanel.add(headPanel);
			settingPanel.add(bodyPanel);
			jpanel.add(settingPanel);
			
			JPanel responsePanel = new JPanel();
			responsePanel.setLayout(new BorderLayout());
			JTextArea responseArea = new JTextArea(25, 33);//25 row  33 column text area
			responseArea.setEditable(false);//can not be input
			((DefaultCaret) responseArea.getCaret()).setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);//follow text appended off the event thread
			responsePanel.add(responseArea);
			
			final JPopupMenu clearMenu = new JPopupMenu();
			JMenuItem clearItem = new JMenuItem("清空消息");// 生成菜单
			clearMenu.add(clearItem);
			
			jpanel.add(new JScrollPane(responsePanel));//JScrollPane for JPanel to display scroll bar when needed
			
			// The popup check runs on both press and release because platforms differ in which of
			// the two events is the popup trigger.
			responseArea.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent event)
				{
					triggerEvent(event);
				}

				public void mouseReleased(MouseEvent event)
				{
					triggerEvent(event);
				}

				private void triggerEvent(MouseEvent event)
				{
					if (event.isPopupTrigger())
						clearMenu.show(event.getComponent(), event.getX(), event.getY());
				}
			});
			
			responseArea.setComponentPopupMenu(clearMenu);
			
			ActionListener clearListener = new ActionListener(){
				public void actionPerformed(ActionEvent event){
					responseArea.setText("");
				}
			};
			
			clearItem.addActionListener(clearListener);
			
			ActionListener saveListener = new ActionListener(){
				public void actionPerformed(ActionEvent event){
					headersTable.setValueAt("IP", 0, 0);
				}
			};
			
			saveButton.addActionListener(saveListener);
			
			ActionListener sendListener = new ActionListener(){
				public void actionPerformed(ActionEvent event){
					// Runs on the sender thread, and each send builds a new default client.
					sender.execute(new Runnable(){ public void run(){
					CloseableHttpClient httpclient = HttpClients.createDefault();
					String url ="";
					
					// The IP value in row 0 and the URL value in row 2 are required; if either is
					// an empty string, the task returns without sending anything or writing to the
					// pane.
					if(headersTable.getValueAt(0, 1).equals("") || headersTable.getValueAt(2, 1).equals("")){
						return; //if empty, return
					}
					
					if(headersTable.getValueAt(1, 1).equals("")){
						url = "http://"+headersTable.getValueAt(0, 1)+"/"+headersTable.getValueAt(2, 1);
					} else {
						url = "http://"+headersTable.getValueAt(0, 1)+":"+headersTable.getValueAt(1, 1)+"/"+headersTable.getValueAt(2, 1);
					}
						// empty body sends Get, otherwise Post
						if((requestArea.getText()).equals("")){
							getRequest = new HttpGet(url);
							try {
								// Starts at row 3 to skip the IP, Port and URL rows. Rows with an
								// empty name are skipped, but a named row with an empty value is
								// still added as a header with an empty value.
								for(int i=3; i<headers.length; i++){
									if(headersTable.getValueAt(i,0).equals("")){
										continue;
									} else {
										getRequest.addHeader(headersTable.getValueAt(i,0).toString(), headersTable.getValueAt(i,1).toString());
									}	
								}
								response = httpclient.execute(getRequest);
								// Each response block starts with the current time in the frame's
								// locale and the status line. The appends at 308 and 337 end it
								// with two blank lines.
								responseArea.append(Calendar.getInstance(getLocale()).getTime()+"\n"+response.getStatusLine().toString()+"\n");
								// The body is decoded with the platform default charset.
								BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
								String line = "";
						        while ((line = rd.readLine()) != null) {
						          responseArea.append(line+"\n");
						        }
						        responseArea.append("\n\n");
						        rd.close();
						        response.close();
							} catch (ClientProtocolException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						} else {
							postRequest = new HttpPost(url);
							
							try {
								// The body text is encoded as UTF-8 before sending.
								StringEntity entity = new StringEntity(requestArea.getText(), "UTF-8");
								postRequest.setEntity(entity);
								// Uses the same header rule as the GET branch: rows 3 to 9,
								// skipping rows with an empty name.
								for(int i=3; i<headers.length; i++){
									if(headersTable.getValueAt(i,0).equals("")){
										continue;
									} else {
										postRequest.addHeader(headersTable.getValueAt(i,0).toString(), headersTable.getValueAt(i,1).toString());
									}	
								}
								response = httpclient.execute(postRequest);
								responseArea.append(Calendar.getInstance(getLocale()).getTime()+"\n"+response.getStatusLine().toString()+"\n");
								BufferedReader rd;
								rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
								String line = "";
								while ((line = rd.readLine()) != null) {
					              responseArea.append(line+"\n");
					            }
					            responseArea.append("\n\n");
					            rd.close();
					            response.close();
							} catch (ClientProtocolException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}	
					}});
				}
			};
			
			sendButton.addActionListener(sendListener);
			
			add(jpanel);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (UnsupportedLookAndFeelException e) {
			e.printStackTrace();
		}
		
	}
}
