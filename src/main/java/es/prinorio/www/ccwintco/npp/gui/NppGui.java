/*
 * Builds a Swing window for loading Forest-BGC input files, setting the estimation period and
 * carbon fixation ratio, running the model and writing text reports. Each file button picks a
 * start folder from the user properties, then the default ones, parses the chosen file into a data
 * manager field and prints its contents into a tab. A failed parse clears that field again. Run is
 * enabled once climate and site data are both loaded. RunAction then sets up the ForestBGC or
 * GlobalForestBGC singleton on a worker thread, chosen by the LAI radio buttons, and passes the
 * results to giveOutput. log writes coloured lines with a time stamp to the console.
 */
package es.prinorio.www.ccwintco.npp.gui;

import es.prinorio.www.ccwintco.npp.core.forestbgc.ForestBGC;
import es.prinorio.www.ccwintco.npp.core.forestbgc.ForestBGCResults;
import es.prinorio.www.ccwintco.npp.core.forestbgc.GlobalForestBGC;
import es.prinorio.www.ccwintco.npp.core.forestbgc.GlobalForestBGCResults;
import es.prinorio.www.ccwintco.npp.core.forestbgc.inputs.AbstractSiteDataManager;
import es.prinorio.www.ccwintco.npp.core.forestbgc.inputs.ClimateDataManager;
import es.prinorio.www.ccwintco.npp.core.forestbgc.inputs.DailyDataManager;
import es.prinorio.www.ccwintco.npp.core.forestbgc.inputs.LaiDataManager;
import es.prinorio.www.ccwintco.npp.core.forestbgc.inputs.Mod15DataLaiManager;
import es.prinorio.www.ccwintco.npp.core.forestbgc.inputs.SeasonDataManager;
import es.prinorio.www.ccwintco.npp.core.forestbgc.inputs.Simlat5ClimateDataManager;
import es.prinorio.www.ccwintco.npp.core.forestbgc.inputs.Simlat5SiteDataManager;
import es.prinorio.www.ccwintco.npp.core.forestbgc.inputs.SimpleDailyDataManager;
import es.prinorio.www.ccwintco.npp.core.forestbgc.inputs.SimpleLaiDataManager;
import es.prinorio.www.ccwintco.npp.core.forestbgc.inputs.SimpleSeasonDataManager;
import es.prinorio.www.ccwintco.npp.core.forestbgc.inputs.SiteDataManager;
import es.prinorio.www.ccwintco.npp.core.forestbgc.outputs.Simlat5ForestBGCOutputManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.text.DateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;
import java.util.logging.Level;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * GUI that allows to run the Forest-BGC model of the application with user-custom data.
 */
public class NppGui extends JFrame{

	private static final long serialVersionUID = -2985045036743505040L;
	
	/** Climate data manager for reading climate data files ('.clm') */
	ClimateDataManager climateDataManager = null;
	
	/** Site data manager for reading site data files ('.dat') */
	SiteDataManager siteDataManager = null;
	
	/** Daily data manager for reading ontogeny files ('.lif') */
	DailyDataManager dailyDataManager = null;	
	
	/** Seasonally data manager for reading philogeny files ('.sea') */
	SeasonDataManager seasonDataManager = null;
	
	/** Lai data manager for reading lai files ('.lai') */
	LaiDataManager laiDataManager = null;	
	
	/** Properties for this gui */
	Properties defaultProperties = null, userProperties = null;
	
	/** Loaded input files */
	File clmFile = null, datFile = null, lifFile = null, seaFile = null, laiFile = null;
	
	/**
	 * Stays null until a folder is chosen or until the first giveOutput call resolves one from the
	 * properties. After that, every later run writes into the same folder.
	 */
	private File outputFolder = null;
	
	/**
	 * Null means the panel has not been built yet. getControlPanel builds it once and hands back
	 * the same instance on later calls.
	 */
	JPanel controlPanel = null;
	
	JPanel dataPanel = null;
	
	JPanel consolePanel = null;

	JLabel clmFileLabel=null;	
	JTextField clmFileTextField=null;
	JButton clmFileButton=null;
	
	JLabel datFileLabel=null;	
	JTextField datFileTextField=null;
	JButton datFileButton=null;	

	JLabel lifFileLabel=null;	
	JTextField lifFileTextField=null;
	JButton lifFileButton=null;
	
	JLabel seaFileLabel=null;	
	JTextField seaFileTextField=null;
	JButton seaFileButton=null;
	
	JRadioButton nolaiRadioButton = null;
	JRadioButton laiFileRadioButton = null;
	JTextField laiFileTextField=null;
	JButton laiFileButton=null;

	JCheckBox resumeOutputCheckBox = null;
	JCheckBox dailyOutputCheckBox = null;
	JCheckBox longOutputCheckBox = null;
	/**
	 * Disabled at start. It is enabled after an LAI file loads successfully, and again after a run
	 * only if an LAI manager is still set.
	 */
	JCheckBox mapOutputCheckBox = null;
	
	/**
	 * Gates all three report kinds in both giveOutput overloads. If it is cleared, no report file
	 * is written, whatever the type boxes say.
	 */
	JCheckBox textOutputCheckBox = null;
	
	JLabel folderOutputLabel=null;
	JTextField folderOutputTextField=null;
	JButton folderOutputButton=null;
	
	JButton optionsOutputsButton=null;
	
	JLabel startdayLabel=null;
	JSpinner startdaySpinner=null;
	/**
	 * Its maximum starts at 10000. The climate loader lowers it to the climate file's day count,
	 * and reset raises it back to 10000.
	 */
	SpinnerNumberModel startdaySpinnerModel=null;
	JLabel stopdayLabel=null;
	JSpinner stopdaySpinner=null;
	SpinnerNumberModel stopdaySpinnerModel=null;
	JLabel seasondaysLabel=null;
	JSpinner seasondaysSpinner=null;
	SpinnerNumberModel seasondaysSpinnerModel=null;
	
	JLabel carbonRatioLabel=null;
	JSpinner carbonRatioSpinner=null;
	SpinnerNumberModel carbonRatioSpinnerModel=null;

	/**
	 * Enabled only when both a climate file and a site file are loaded. Any failed load of either
	 * file disables it again.
	 */
	JButton runButton=null;
	JButton resetButton=null;
	JProgressBar progressBar=null;

	/**
	 * Holds five fixed tabs at indices 0 to 4. Any LAI tab is appended after them, and reset
	 * relies on that count of five to know what to remove.
	 */
	JTabbedPane dataTabbedPane=null;
	
	JTextPane clmTextPane = null;
	
	JTextPane xTextPane = null;
	
	JTextPane bTextPane = null;
	
	JTextPane laiTextPane = null;
	/**
	 * Keeps the last text-LAI tab so a later LAI file choice can remove it before adding a new
	 * one.
	 */
	JScrollPane laiScrollPane = null;
	/**
	 * Built from the image the MOD-15 manager returns. Its scroll pane below is tracked the same
	 * way as the text-LAI tab.
	 */
	ImagePanel mod15Pane = null;
	JScrollPane mod15ScrollPane = null;	
	ImagePanel landsatPane = null;
	
	JTextPane dailyTextPane = null;
	JTextPane seasonallyTextPane = null;	
	
	/**
	 * Bold near-black style for data rows in every data tab. It is created in getDataPanel, so the
	 * loaders need that panel to exist first.
	 */
	SimpleAttributeSet textAttrs = null;
	
	JTextPane consoleTextPane = null;	
	
	/**
	 * One style per console message level, all created in getConsolePanel. log picks one by
	 * comparing the Level it is given.
	 */
	SimpleAttributeSet infoAttrs = null, configAttrs = null, warningAttrs = null, severeAttrs = null;
	
	/** Starts this GUI application */
	public static void main(String[] args) {
		// The constructor builds the whole frame, including reading the property files, before the
		// window is shown.
		NppGui nppGui = new NppGui();
		nppGui.setVisible(true);
	}
	
	public NppGui() throws HeadlessException {
		super();
		// All components are built here, so every field the listeners use exists before the frame
		// can be shown.
		initialize();
	}
		
	/** Initializes this JFrame */
	private void initialize(){		
		
		this.setResizable(true);
		this.setPreferredSize(new Dimension(1024,768));	
		JFrame.setDefaultLookAndFeelDecorated(true);
		this.setDefaultCloseOperation(EXIT_ON_CLOSE);
		this.setTitle("Forest-BGC Net Primary Production (NPP) Estimation Workplace");
		
		// Reads default and user properties, each apart, so a missing one does not skip the other
		defaultProperties = new Properties();
		userProperties = new Properties();
		// These paths are relative to the working directory. Starting from another folder leaves
		// both Properties objects empty but non-null, so every later lookup falls through to the
		// hard-coded fallbacks.
		try (FileInputStream in = new FileInputStream("bin/properties/default.props")) {
			defaultProperties.load(in);
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		try (FileInputStream in = new FileInputStream("bin/properties/user.props")) {
			userProperties.load(in);
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		
		// Control Panel
		this.setLayout(new BorderLayout(5, 5));		
		// The control panel reads both property sets while it is built, so the property loading
		// above must run first.
		this.add(getControlPanel(), BorderLayout.WEST);
		
		JPanel monitorPanel = new JPanel();
		monitorPanel.setLayout(new BorderLayout(5, 5));
		monitorPanel.add(getDataPanel(), BorderLayout.CENTER);
		// getConsolePanel creates consoleTextPane and the four message styles. log dereferences
		// them, so nothing may be logged before this line runs.
		monitorPanel.add(getConsolePanel(), BorderLayout.SOUTH);
		this.add(monitorPanel, BorderLayout.CENTER);				
		
		// pack sizes the frame from the preferred sizes first. The maximised state then takes over
		// once the window is shown.
		this.pack();
		this.setExtendedState(NppGui.MAXIMIZED_BOTH);
	}

	/** 
	 * This method initializes controlPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getControlPanel() {
		// Lazy build: later calls skip all of this and return the cached panel with the same
		// listeners attached.
		if (controlPanel == null) {			
			// Initialization of control panel
			controlPanel = new JPanel();
			controlPanel.setPreferredSize(new Dimension(400,600));
			controlPanel.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createMatteBorder(2, 10, 2, 2, Color.black),
					BorderFactory.createTitledBorder(
							BorderFactory.createEmptyBorder(), "Controls")));			
			
			// Four equal rows: file inputs, LAI choice, output settings, and estimation controls
			// with Run and progress.
			controlPanel.setLayout(new GridLayout(4,1,5,5));
			
			// Files control panel
			JPanel fileControlPanel = new JPanel();
			fileControlPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),"Load data from files"));
			
			fileControlPanel.setLayout(new GridLayout(4,1));
			
			// CLM files control panel
			JPanel clmFileControlPanel = new JPanel();
			
			clmFileLabel = new JLabel("CLM files:");
			clmFileLabel.setPreferredSize(new Dimension(90,25));
			clmFileControlPanel.add(clmFileLabel);
			
			clmFileTextField = new JTextField(15);
			clmFileTextField.setPreferredSize(new Dimension(150,20));
			// The path fields are read-only. Only a successful chooser approval writes them, and a
			// failed load or reset blanks them.
			clmFileTextField.setEditable(false);
			clmFileControlPanel.add(clmFileTextField);
			
			clmFileButton = new JButton("Select ...");			
			clmFileButton.setPreferredSize(new Dimension(85,25));
			clmFileButton.setVerticalTextPosition(AbstractButton.CENTER);
			clmFileButton.setHorizontalTextPosition(AbstractButton.LEADING);
		    
			// Each listener instance opens its own chooser on every click. No chooser state is
			// kept between clicks.
			clmFileButton.addActionListener(new ClmFileChooseAction());
			clmFileControlPanel.add(clmFileButton);
			
			fileControlPanel.add(clmFileControlPanel);
			
			// DAT files control panel
			JPanel datFileControlPanel = new JPanel();

			datFileLabel = new JLabel("DAT files:");
			datFileLabel.setPreferredSize(new Dimension(90,25));
			datFileControlPanel.add(datFileLabel);
			
			datFileTextField = new JTextField(15);
			datFileTextField.setPreferredSize(new Dimension(150,20));
			datFileTextField.setEditable(false);
			datFileControlPanel.add(datFileTextField);

			datFileButton = new JButton("Select ...");
			datFileButton.setPreferredSize(new Dimension(85,25));
			datFileButton.setVerticalTextPosition(AbstractButton.CENTER);
			datFileButton.setHorizontalTextPosition(AbstractButton.LEADING);
		    
			datFileButton.addActionListener(new DatFileChooseAction());
			datFileControlPanel.add(datFileButton);

			fileControlPanel.add(datFileControlPanel);

			// LIF files control panel
			JPanel lifFileControlPanel = new JPanel();

			lifFileLabel = new JLabel("LIF files:");
			lifFileLabel.setPreferredSize(new Dimension(90,25));
			lifFileControlPanel.add(lifFileLabel);

			lifFileTextField = new JTextField(15);
			lifFileTextField.setPreferredSize(new Dimension(150,20));
			lifFileTextField.setEditable(false);
			lifFileControlPanel.add(lifFileTextField);

			lifFileButton = new JButton("Select ...");
			lifFileButton.setPreferredSize(new Dimension(85,25));
			lifFileButton.setVerticalTextPosition(AbstractButton.CENTER);
			lifFileButton.setHorizontalTextPosition(AbstractButton.LEADING);
		    
			lifFileButton.addActionListener(new LifFileChooseAction());
			lifFileControlPanel.add(lifFileButton);

			fileControlPanel.add(lifFileControlPanel);

			// SEA files control panel
			JPanel seaFileControlPanel = new JPanel();

			seaFileLabel = new JLabel("SEA files:");
			seaFileLabel.setPreferredSize(new Dimension(90,25));
			seaFileControlPanel.add(seaFileLabel);

			seaFileTextField = new JTextField(15);
			seaFileTextField.setPreferredSize(new Dimension(150,20));
			seaFileTextField.setEditable(false);
			seaFileControlPanel.add(seaFileTextField);

			seaFileButton = new JButton("Select ...");
			seaFileButton.setPreferredSize(new Dimension(85,25));
			seaFileButton.setVerticalTextPosition(AbstractButton.CENTER);
			seaFileButton.setHorizontalTextPosition(AbstractButton.LEADING);
		    
			seaFileButton.addActionListener(new SeaFileChooseAction());
			seaFileControlPanel.add(seaFileButton);

			fileControlPanel.add(seaFileControlPanel);

			controlPanel.add(fileControlPanel);
			
		    // LAI panel
			JPanel laidataControlPanel = new JPanel();
			laidataControlPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),"Leaf Area Index (LAI) regional data"));

			laidataControlPanel.setLayout(new GridLayout(2,1));	

			// No LAI file panel
			JPanel nolaiFileControlPanel = new JPanel();			
			
			nolaiRadioButton = new JRadioButton("No regional LAI data");
			nolaiFileControlPanel.add(nolaiRadioButton);
	        
			laidataControlPanel.add(nolaiFileControlPanel);			

			// LAI File panel
			JPanel laiFileControlPanel = new JPanel();			
			
			laiFileRadioButton = new JRadioButton("LAI file:");
			laiFileRadioButton.setPreferredSize(new Dimension(90,25));
			laiFileControlPanel.add(laiFileRadioButton);

			laiFileTextField = new JTextField(15);
			laiFileTextField.setPreferredSize(new Dimension(150,20));
			laiFileTextField.setEditable(false);
			laiFileControlPanel.add(laiFileTextField);

			laiFileButton = new JButton("Select ...");
			laiFileButton.setPreferredSize(new Dimension(85,25));
			laiFileButton.setVerticalTextPosition(AbstractButton.CENTER);
			laiFileButton.setHorizontalTextPosition(AbstractButton.LEADING);
		    
			laiFileButton.addActionListener(new LaiFileChooseAction());
			laiFileControlPanel.add(laiFileButton);						
	        
			laidataControlPanel.add(laiFileControlPanel);	
			
			// The group makes the two LAI options mutually exclusive. Which one is selected
			// decides the single-point or regional branch in RunAction.run.
			ButtonGroup laidataButtonGroup = new ButtonGroup();
			laidataButtonGroup.add(nolaiRadioButton);
			laidataButtonGroup.add(laiFileRadioButton);
			
			// Starting on "No regional LAI data" means a run uses the single-point model until an
			// LAI file loads or the user picks the other option.
			nolaiRadioButton.setSelected(true);
			
			controlPanel.add(laidataControlPanel);
			
			// Outputs control panel
			JPanel outputsControlPanel = new JPanel();

			outputsControlPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),"Outputs configuration"));
			
			outputsControlPanel.setLayout(new GridLayout(4,1));
			
			// Types of outputs panel
			JPanel tipoOutputsControlPanel = new JPanel();
			
			JLabel tipoLabel = new JLabel("Type:");
			tipoOutputsControlPanel.add(tipoLabel);

			resumeOutputCheckBox = new JCheckBox("Resume");
			resumeOutputCheckBox.setPreferredSize(new Dimension(75,25));
			String selectResume = null;
			// The box starts checked, and a user value overrides a default one. Only the text
			// "false", in any case, unchecks it. For example, "FALSE" unchecks it, while "no" or a
			// missing key leaves it checked.
			resumeOutputCheckBox.setSelected(true);
			if (userProperties !=null){
				selectResume = userProperties.getProperty("selectResume"); 
			}
			if (selectResume == null && defaultProperties !=null){
				selectResume = defaultProperties.getProperty("selectResume"); 
			}
			if ( (selectResume != null) && (selectResume.equalsIgnoreCase("false")) ){
				resumeOutputCheckBox.setSelected(false);
			}
			tipoOutputsControlPanel.add(resumeOutputCheckBox);			

			dailyOutputCheckBox = new JCheckBox("Daily");
			dailyOutputCheckBox.setPreferredSize(new Dimension(75,25));
			String selectDaily = null;
			if (userProperties !=null){
				selectDaily = userProperties.getProperty("selectDaily"); 
			}
			if (selectDaily == null && defaultProperties !=null ){
				selectDaily = defaultProperties.getProperty("selectDaily"); 
			}
			// The opposite rule from Resume: the box stays unchecked unless the resolved value is
			// "true" in any case.
			if ( (selectDaily != null) && (selectDaily.equalsIgnoreCase("true")) ){
					dailyOutputCheckBox.setSelected(true);
			}
			tipoOutputsControlPanel.add(dailyOutputCheckBox);			

			longOutputCheckBox = new JCheckBox("Long");
			longOutputCheckBox.setPreferredSize(new Dimension(75,25));
			String selectLong = null;
			if (userProperties !=null){
				selectLong = userProperties.getProperty("selectLong"); 
			}
			if (selectLong == null && defaultProperties !=null ){
				selectLong = defaultProperties.getProperty("selectLong"); 
			}
			if ( (selectLong != null) && (selectLong.equalsIgnoreCase("true")) ){
					longOutputCheckBox.setSelected(true);
			}
			tipoOutputsControlPanel.add(longOutputCheckBox);			

			mapOutputCheckBox = new JCheckBox("Map");
			mapOutputCheckBox.setPreferredSize(new Dimension(75,25));
			// Map output needs regional LAI data, so the box is disabled until an LAI file loads.
			mapOutputCheckBox.setEnabled(false);
			tipoOutputsControlPanel.add(mapOutputCheckBox);			
			
			outputsControlPanel.add(tipoOutputsControlPanel);
			
			//Formats output panel
			JPanel formatOutputsControlPanel = new JPanel();

			JLabel formatLabel = new JLabel("Format:");
			formatOutputsControlPanel.add(formatLabel);

			textOutputCheckBox = new JCheckBox("Simlat5");
			textOutputCheckBox.setPreferredSize(new Dimension(75,25));
			String selectText = null;
			// Like Resume, this starts checked and only a resolved "false" clears it. Clearing it
			// turns off every report file in giveOutput.
			textOutputCheckBox.setSelected(true);
			if (userProperties !=null){
				selectText = userProperties.getProperty("selectText"); 
			}
			if (selectText == null && defaultProperties !=null ){
				selectText = defaultProperties.getProperty("selectText"); 
			}
			if ( (selectText != null) && (selectText.equalsIgnoreCase("false")) ){
				textOutputCheckBox.setSelected(false);
			}			
			formatOutputsControlPanel.add(textOutputCheckBox);			

			outputsControlPanel.add(formatOutputsControlPanel);
			
			// Outputs folder panel
			JPanel folderOutputsControlPanel = new JPanel();

			folderOutputLabel = new JLabel("Outputs folder:");
			folderOutputLabel.setPreferredSize(new Dimension(95,25));
			folderOutputsControlPanel.add(folderOutputLabel);

			folderOutputTextField = new JTextField(15);
			folderOutputTextField.setPreferredSize(new Dimension(130,20));
			// Not editable. The folder chooser writes it, and it stays blank when giveOutput falls
			// back to a folder from the properties.
			folderOutputTextField.setEditable(false);
			folderOutputsControlPanel.add(folderOutputTextField);

			folderOutputButton = new JButton("Select ...");
			folderOutputButton.setPreferredSize(new Dimension(85,25));
			folderOutputButton.setVerticalTextPosition(AbstractButton.CENTER);
			folderOutputButton.setHorizontalTextPosition(AbstractButton.LEADING);
		    
			folderOutputButton.addActionListener(new FolderOutputChooseAction());
			folderOutputsControlPanel.add(folderOutputButton);

			outputsControlPanel.add(folderOutputsControlPanel);	

			
			// Outputs buttons panel
			JPanel optionsOutputsControlPanel = new JPanel();

			optionsOutputsButton = new JButton("Options ...");
			optionsOutputsButton.setPreferredSize(new Dimension(100,25));
			optionsOutputsButton.setVerticalTextPosition(AbstractButton.CENTER);
			optionsOutputsButton.setHorizontalTextPosition(AbstractButton.LEADING);
		    
			optionsOutputsButton.addActionListener(new OptionsOutputsAction());
			optionsOutputsButton.setEnabled(true);
			optionsOutputsControlPanel.add(optionsOutputsButton);

			outputsControlPanel.add(optionsOutputsControlPanel);	

			controlPanel.add(outputsControlPanel);	
			
			// Control data panel
			JPanel controldataControlPanel = new JPanel();

			controldataControlPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),"Estimation control parameters"));
			
			controldataControlPanel.setLayout(new GridLayout(4,1));

			// Season and control days panel
			JPanel seasonControldataControlPanel = new JPanel();

			seasonControldataControlPanel.setLayout(new GridLayout(1,3));

			// Each value comes from the user properties first, then the default properties. A key
			// that is present must parse as a number, because a parse failure here is not caught
			// and would stop the window from being built.
			Integer start = null;
			Integer stop = null;
			Integer season = null;
			Double carbonFixation = null;
			if (userProperties !=null){
				String startStr = userProperties.getProperty("start"); 
				if (startStr!=null){
					start = Integer.parseInt(startStr);
				}	
				String stopStr = userProperties.getProperty("stop"); 
				if (stopStr!=null){
					stop = Integer.parseInt(stopStr);
				}	
				String seasonStr = userProperties.getProperty("season"); 
				if (seasonStr!=null){
					season = Integer.parseInt(seasonStr);
				}	
				String carbonFixationStr = userProperties.getProperty("carbonFixation"); 
				if (carbonFixationStr!=null){
					carbonFixation = Double.parseDouble(carbonFixationStr);
				}	
			}
			if ( (start == null) && (defaultProperties !=null) ){
				String startStr = defaultProperties.getProperty("start"); 
				if (startStr!=null){
					start = Integer.parseInt(startStr);
				}	
			}
			if ( (stop == null) && (defaultProperties !=null) ){
				String stopStr = defaultProperties.getProperty("stop"); 
				if (stopStr!=null){
					stop = Integer.parseInt(stopStr);
				}	
			}
			if ( (season == null) && (defaultProperties !=null) ){
				String seasonStr = defaultProperties.getProperty("season"); 
				if (seasonStr!=null){
					season = Integer.parseInt(seasonStr);
				}	
			}
			if ( (carbonFixation == null) && (defaultProperties !=null) ){
				String carbonFixationStr = defaultProperties.getProperty("carbonFixation"); 
				if (carbonFixationStr!=null){
					carbonFixation = Double.parseDouble(carbonFixationStr);
				}	
			}
			
			JPanel startdayPanel = new JPanel();
			
			startdayLabel = new JLabel("Start:");
			startdayLabel.setPreferredSize(new Dimension(40,25));
			startdayPanel.add(startdayLabel);

			// Missing or non-positive start values become day 1. The value must also not exceed
			// the spinner maximum of 10000, because SpinnerNumberModel rejects an initial value
			// outside its bounds.
			if ( (start==null) || (start.intValue()<=0) ){
				start = 1;
			}
			startdaySpinnerModel = new SpinnerNumberModel(start.intValue(), 1, 10000, 10);
			startdaySpinner = new JSpinner(startdaySpinnerModel);
			startdaySpinner.setPreferredSize(new Dimension(60,25));
			startdayPanel.add(startdaySpinner);
			
			seasonControldataControlPanel.add(startdayPanel);

			JPanel stopdayPanel = new JPanel();
			
			stopdayLabel = new JLabel("Stop:");
			stopdayLabel.setPreferredSize(new Dimension(40,25));
			stopdayPanel.add(stopdayLabel);
			
			// A missing, non-positive or too-early stop is placed 364 days after start. For
			// example, start 1 gives stop 365, and start 30 with a stop property of 20 gives 394.
			if ( (stop==null) || (stop.intValue()<=0) || (stop.intValue()<start.intValue()) ){
				stop = start.intValue()+364;
			}
			stopdaySpinnerModel = new SpinnerNumberModel(stop.intValue(),1,10000, 10);
			stopdaySpinner = new JSpinner(stopdaySpinnerModel);
			stopdaySpinner.setPreferredSize(new Dimension(60,25));
			stopdayPanel.add(stopdaySpinner);
			
			seasonControldataControlPanel.add(stopdayPanel);

			JPanel seasondaysPanel = new JPanel();
			
			seasondaysLabel = new JLabel("Season:");
			seasondaysLabel.setPreferredSize(new Dimension(50,25));
			seasondaysPanel.add(seasondaysLabel);
			
			// Missing or non-positive season lengths become 365. Any positive value up to 10000 is
			// kept as given.
			if ( (season==null) || (season.intValue()<=0) ){
				season = 365;
			}
			seasondaysSpinnerModel = new SpinnerNumberModel(season.intValue(),1,10000, 10);
			seasondaysSpinner = new JSpinner(seasondaysSpinnerModel);
			seasondaysSpinner.setPreferredSize(new Dimension(60,25));
			seasondaysPanel.add(seasondaysSpinner);
			
			seasonControldataControlPanel.add(seasondaysPanel);

			controldataControlPanel.add(seasonControldataControlPanel);

			// Carbon ratio panel
			JPanel carbonControldataControlPanel = new JPanel();

			carbonRatioLabel = new JLabel("Carbon fixation ratio:");
			carbonRatioLabel.setPreferredSize(new Dimension(150,25));
			carbonControldataControlPanel.add(carbonRatioLabel);
			
			// The ratio must lie in 0 to 1 inclusive, or it becomes 0.5. For example, 1.5 or -0.2
			// both give 0.5, while 0 and 1 are kept.
			if ( (carbonFixation==null) || (carbonFixation<0) || (carbonFixation>1) ){
				carbonFixation = 0.5;
			}
			// Bounds match the check above, so the constructor always receives a value inside its
			// range. The arrows move the value in steps of 0.1.
			carbonRatioSpinnerModel = new SpinnerNumberModel(carbonFixation.doubleValue(),0,1, .1);
			carbonRatioSpinner = new JSpinner(carbonRatioSpinnerModel);
			carbonRatioSpinner.setPreferredSize(new Dimension(60,25));
			carbonControldataControlPanel.add(carbonRatioSpinner);
			
			controldataControlPanel.add(carbonControldataControlPanel);	
			
			// Run button panel
			JPanel runControldataControlPanel = new JPanel();
			
			runButton = new JButton("Run");			
			runButton.setPreferredSize(new Dimension(150,35));
			runButton.setVerticalTextPosition(AbstractButton.CENTER);
			runButton.setHorizontalTextPosition(AbstractButton.LEADING);
		    
			runButton.addActionListener(new RunAction());
			// Disabled at start because no climate or site data exists yet. The climate and site
			// load actions are the only code paths that turn it on.
			runButton.setEnabled(false);
			runControldataControlPanel.add(runButton);

			resetButton = new JButton("Reset");			
			resetButton.setPreferredSize(new Dimension(80,35));
			resetButton.setVerticalTextPosition(AbstractButton.CENTER);
			resetButton.setHorizontalTextPosition(AbstractButton.LEADING);
		    
			resetButton.addActionListener(new ResetAction());
			runControldataControlPanel.add(resetButton);
			
			controldataControlPanel.add(runControldataControlPanel);	

			// Progress bar panel
			JPanel progressControldataControlPanel = new JPanel();
			
			// Range 0 to 100 with the percentage painted. RunAction sets it to 100 on success and
			// 0 on failure, and reset sets it to 0.
			progressBar = new JProgressBar(0,100);
			
			progressBar.setValue(0);
			progressBar.setStringPainted(true);
			
			progressBar.setPreferredSize(new Dimension(150,25));
			progressControldataControlPanel.add(progressBar);
			
			controldataControlPanel.add(progressControldataControlPanel);	
			
			controlPanel.add(controldataControlPanel);
			
		}
		return controlPanel;
	}		
	
	/** 
	 * This method initializes dataPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getDataPanel() {
		if (dataPanel == null) {			
			// Initialization of data panel
			dataPanel = new JPanel();
			dataPanel.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createMatteBorder(2, 10, 2, 2, Color.black),
					BorderFactory.createTitledBorder(
							BorderFactory.createEmptyBorder(), "Data and results")));			
			
			dataPanel.setLayout(new BorderLayout());	
			
			
			// Tabs are added in a fixed order: climate, X, B, ontogeny, philogeny. The loaders and
			// reset reach them through their own fields, except reset's index-based removal of LAI
			// tabs.
			dataTabbedPane = new JTabbedPane();
			dataTabbedPane.setPreferredSize(new Dimension(400,350));
			
			// Climatic data panel
			clmTextPane = new JTextPane();
			clmTextPane.setAutoscrolls(true);
			clmTextPane.setEditable(false);
			clmTextPane.setBackground(new Color(240,240,240));
			
			JScrollPane clmScrollPane =  new JScrollPane (clmTextPane);
			
			dataTabbedPane.add(clmScrollPane,"Climatic data values");
			
			// State variables (X) data panel
			xTextPane = new JTextPane();
			xTextPane.setAutoscrolls(true);
			xTextPane.setEditable(false);
			xTextPane.setBackground(new Color(240,240,240));
			
			JScrollPane xScrollPane =  new JScrollPane (xTextPane);
			
			dataTabbedPane.add(xScrollPane,"State Variables (X) initial values");
			
			// Site constants (B) data panel
			bTextPane = new JTextPane();
			bTextPane.setAutoscrolls(true);
			bTextPane.setEditable(false);
			bTextPane.setBackground(new Color(240,240,240));
			
			JScrollPane bScrollPane =  new JScrollPane (bTextPane);
			
			dataTabbedPane.add(bScrollPane, "Site Constants (B) values");
			
			// Daily values data panel
			dailyTextPane = new JTextPane();
			dailyTextPane.setAutoscrolls(true);
			dailyTextPane.setEditable(false);
			dailyTextPane.setBackground(new Color(240,240,240));
			
			JScrollPane dailyScrollPane =  new JScrollPane (dailyTextPane);
			
			dataTabbedPane.add(dailyScrollPane, "Ontogeny Site Constants replacing values");
			
			// Seasonally values data panel
			seasonallyTextPane = new JTextPane();
			seasonallyTextPane.setAutoscrolls(true);
			seasonallyTextPane.setEditable(false);
			seasonallyTextPane.setBackground(new Color(240,240,240));
			
			JScrollPane seasonallyScrollPane =  new JScrollPane (seasonallyTextPane);
			
			dataTabbedPane.add(seasonallyScrollPane, "Philogeny Site Constants replacing values");
			
			
			dataPanel.add(dataTabbedPane, BorderLayout.CENTER);
			
			// General attributes object declaration
			textAttrs = new SimpleAttributeSet();
			StyleConstants.setBold(textAttrs, true);
			StyleConstants.setForeground(textAttrs, new Color(20,20,20));			
			
		}
		return dataPanel;
	}
	
	/** 
	 * This method initializes consolePanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getConsolePanel() {
		if (consolePanel == null) {
			
			// Initialization of console panel
			consolePanel = new JPanel();
			consolePanel.setPreferredSize(new Dimension(400,250));
			consolePanel.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createMatteBorder(2, 10, 2, 2, Color.black),
					BorderFactory.createTitledBorder(
							BorderFactory.createEmptyBorder(), "Console")));
			
			consolePanel.setLayout(new BorderLayout());			
			
			consoleTextPane = new JTextPane();
			consoleTextPane.setAutoscrolls(true);
			consoleTextPane.setEditable(false);
			consoleTextPane.setBackground(new Color(240,240,220));
			// The console follows its last message, also those logged by a run outside the event thread
			((DefaultCaret) consoleTextPane.getCaret()).setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
			
			JScrollPane consoleScrollPane =  new JScrollPane ( consoleTextPane);
			
			// Info attributes object declaration
			infoAttrs = new SimpleAttributeSet();
			StyleConstants.setBold(infoAttrs, true);
			StyleConstants.setForeground(infoAttrs, new Color(13,132,200));
			
			// Config attributes object declaration
			configAttrs = new SimpleAttributeSet();
			StyleConstants.setForeground(configAttrs, new Color(13,132,9));
			StyleConstants.setBold(configAttrs, true);			
			
			// Warning attributes object declaration
			warningAttrs = new SimpleAttributeSet();
			StyleConstants.setBold(warningAttrs, true);
			StyleConstants.setForeground(warningAttrs, new Color(200,100,9));			
			
			// Severe attributes object declaration
			severeAttrs = new SimpleAttributeSet();
			StyleConstants.setBold(severeAttrs, true);
			StyleConstants.setForeground(severeAttrs, Color.red);	
			
			consolePanel.add(consoleScrollPane, BorderLayout.CENTER);
			
		}
		return consolePanel;
	}
	
	/** 
	 * Inner action class that manages the clm file loading
	 */
	private class ClmFileChooseAction implements ActionListener {

		/**
		 * The start folder is looked up in this order: user clmFolder, user dataFolder, default
		 * clmFolder, default dataFolder. The default set is checked only if neither user key
		 * exists. With no match, the chooser opens in its own default directory.
		 */
		public void actionPerformed(ActionEvent e) {
			
			String clmPath = null;
			if (userProperties !=null){
				clmPath = userProperties.getProperty("clmFolder"); 
				if (clmPath==null){
					clmPath = userProperties.getProperty("dataFolder");
				}
			}
			if ( (clmPath == null) && (defaultProperties !=null) ){
				clmPath = defaultProperties.getProperty("clmFolder");
				if (clmPath==null){
					clmPath = defaultProperties.getProperty("dataFolder");
				}
			}
			
			JFileChooser fileChooser;
			if (clmPath==null){
				fileChooser= new JFileChooser();
			} else {
				fileChooser= new JFileChooser(clmPath);
			}
			
			fileChooser.setFileFilter(new ClimateFileFilter());
			// Modal dialog. Cancelling or closing it leaves the previous file, manager and text
			// field untouched.
			int returnVal = fileChooser.showOpenDialog(NppGui.this);
			if(returnVal == JFileChooser.APPROVE_OPTION) {
				// The field and the text box are set before parsing. The catch block below resets
				// both if parsing fails.
				clmFile = fileChooser.getSelectedFile();
				clmFileTextField.setText(clmFile.getAbsolutePath());
				try{
					
					log("Loading climate file: " + clmFile.getName(),Level.INFO);
					NppGui.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					// Builds climateDataManager and fills the climate tab. Any exception skips the
					// spinner and Run updates below.
					loadClimateData();
					log("Number of days for the model: " + climateDataManager.getNumDays(),Level.INFO);
					log("Climate data successfully loaded",Level.CONFIG);
					
					// Caps all three day spinners at the climate file's day count. For example, a
					// 730-day file lets start, stop and season go up to 730 instead of 10000.
					startdaySpinnerModel.setMaximum( climateDataManager.getNumDays() );
					stopdaySpinnerModel.setMaximum( climateDataManager.getNumDays() );
					seasondaysSpinnerModel.setMaximum( climateDataManager.getNumDays() );
					
					// Run needs both inputs, so this only enables it when a site file was loaded
					// earlier. The site action checks the same pair from the other side.
					if (datFile!=null){
						runButton.setEnabled(true);
						log("Forest-BGC model can be runned now",Level.CONFIG);
					}
					
					NppGui.this.setCursor(null);
				} catch (Exception exc){
					// Any exception from the loader lands here. The file, manager and path text
					// are all cleared and Run is disabled, so a run cannot use a half-loaded
					// climate file.
					log("The climate data file contains errors. Data couldn't be loaded.",Level.SEVERE);
					clmFile = null;
					clmFileTextField.setText("");
					climateDataManager = null;
					runButton.setEnabled(false);
					
					NppGui.this.setCursor(null);
				}
			}
		}		
		
		/**
		 * Inner file filter class that shows only clm files to the user
		 */
		private class ClimateFileFilter extends FileFilter {
			
		    public boolean accept(File f) {
		        // Directories are accepted so the user can move through folders in the chooser.
		        if (f.isDirectory()) {
		            return true;
		        }

		        if (f != null) {
		        	// The extension test ignores case, so "DATA.CLM" is listed as well as
		        	// "data.clm".
		        	if ( (f.getName().toLowerCase().endsWith(".clm")) ){
		        		return true;
		        	};
		        }
		        
		        return false;
		    }

		    public String getDescription() {
		        return "Climate files (*.clm)";
		    }
		}
	}
	
	/** 
	 * Inner action class that manages the dat file loading
	 */
	private class DatFileChooseAction implements ActionListener {

		/**
		 * Same folder lookup as the climate action, using the datFolder key before dataFolder.
		 */
		public void actionPerformed(ActionEvent e) {
			
			String datPath = null;
			if (userProperties !=null){
				datPath = userProperties.getProperty("datFolder"); 
				if (datPath==null){
					datPath = userProperties.getProperty("dataFolder");
				}
			}
			if ( (datPath == null) && (defaultProperties !=null) ){
				datPath = defaultProperties.getProperty("datFolder");
				if (datPath==null){
					datPath = defaultProperties.getProperty("dataFolder");
				}
			}			
			
			JFileChooser fileChooser;
			if (datPath==null){
				fileChooser= new JFileChooser();
			} else {
				fileChooser= new JFileChooser(datPath);
			}
			
			fileChooser.setFileFilter(new SiteDataFileFilter());
			int returnVal = fileChooser.showOpenDialog(NppGui.this);
			if(returnVal == JFileChooser.APPROVE_OPTION) {
				datFile = fileChooser.getSelectedFile();
				datFileTextField.setText(datFile.getAbsolutePath());
				try{
					log("Loading site data file: " + datFile.getName(),Level.INFO);
					NppGui.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					loadSiteData();
					// isStaticBudget decides which of the two B-constant layouts loadSiteData
					// printed. The log states the same choice.
					if (siteDataManager.isStaticBudget()){
						log("The provided data indicate a 'Static' carbon budget",Level.INFO);
					} else {
						log("The provided data indicate a 'Dynamic' carbon and nitrogen budget",Level.INFO);
					}					
					log("Site data successfully loaded",Level.CONFIG);
					// Enables Run only if climate data is already loaded, matching the check in
					// the climate action.
					if (clmFile!=null){
						runButton.setEnabled(true);
						log("Forest-BGC model can be runned now",Level.CONFIG);
					}
					NppGui.this.setCursor(null);
				} catch (Exception exc){
					// Clears the site file and manager and disables Run. RunAction reads datFile
					// for the model name and siteDataManager for the period, so a run must not
					// start without them.
					log("The site data file contains errors. Data couldn't be loaded.",Level.SEVERE);
					datFile = null;
					datFileTextField.setText("");
					siteDataManager = null;
					runButton.setEnabled(false);
					NppGui.this.setCursor(null);
				}
			}
		}		
		
		/**
		 * Inner file filter class that shows only dat files to the user
		 */
		private class SiteDataFileFilter extends FileFilter {
			
		    public boolean accept(File f) {
		        if (f.isDirectory()) {
		            return true;
		        }

		        if (f != null) {
		        	if ( (f.getName().toLowerCase().endsWith(".dat")) ){
		        		return true;
		        	};
		        }
		        
		        return false;
		    }

		    public String getDescription() {
		        return "Site data files (*.dat)";
		    }
		}
	}

	/** 
	 * Inner action class that manages the lif file loading
	 */
	private class LifFileChooseAction implements ActionListener {

		/**
		 * Ontogeny data is optional. Success or failure here never changes the Run button, and a
		 * run passes whatever dailyDataManager holds, null included.
		 */
		public void actionPerformed(ActionEvent e) {
			
			String lifPath = null;
			if (userProperties !=null){
				lifPath = userProperties.getProperty("lifFolder"); 
				if (lifPath==null){
					lifPath = userProperties.getProperty("dataFolder");
				}
			}
			if ( (lifPath == null) && (defaultProperties !=null) ){
				lifPath = defaultProperties.getProperty("lifFolder");
				if (lifPath==null){
					lifPath = defaultProperties.getProperty("dataFolder");
				}
			}
			
			JFileChooser fileChooser;
			if (lifPath==null){
				fileChooser= new JFileChooser();
			} else {
				fileChooser= new JFileChooser(lifPath);
			}
			
			fileChooser.setFileFilter(new DailyFileFilter());
			int returnVal = fileChooser.showOpenDialog(NppGui.this);
			if(returnVal == JFileChooser.APPROVE_OPTION) {
				lifFile = fileChooser.getSelectedFile();
				lifFileTextField.setText(lifFile.getAbsolutePath());
				try{					
					log("Loading ontogeny file: " + lifFile.getName(),Level.INFO);
					NppGui.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));					
					loadDailyData();
					log("Ontogeny data successfully loaded",Level.CONFIG);
					NppGui.this.setCursor(null);
				} catch (Exception exc){
					// On failure only the ontogeny state is cleared. Climate and site data and the
					// Run button stay as they were.
					log("The ontogeny data file contains errors. Data couldn't be loaded.",Level.SEVERE);
					lifFile = null;
					lifFileTextField.setText("");
					dailyDataManager = null;
					NppGui.this.setCursor(null);
				}
			}
		}		
		
		/**
		 * Inner file filter class that shows only lif files to the user
		 */
		private class DailyFileFilter extends FileFilter {
			
		    public boolean accept(File f) {
		        if (f.isDirectory()) {
		            return true;
		        }

		        if (f != null) {
		        	if ( (f.getName().toLowerCase().endsWith(".lif")) ){
		        		return true;
		        	};
		        }
		        
		        return false;
		    }

		    public String getDescription() {
		        return "Ontogeny files (*.lif)";
		    }
		}
	}	
	
	/** 
	 * Inner action class that manages the sea file loading
	 */
	private class SeaFileChooseAction implements ActionListener {

		/**
		 * Same optional pattern as the ontogeny action, using seaFolder and falling back to
		 * dataFolder.
		 */
		public void actionPerformed(ActionEvent e) {
			
			String seaPath = null;
			if (userProperties !=null){
				seaPath = userProperties.getProperty("seaFolder"); 
				if (seaPath==null){
					seaPath = userProperties.getProperty("dataFolder");
				}
			}
			if ( (seaPath == null) && (defaultProperties !=null) ){
				seaPath = defaultProperties.getProperty("seaFolder");
				if (seaPath==null){
					seaPath = defaultProperties.getProperty("dataFolder");
				}
			}
			
			JFileChooser fileChooser;
			if (seaPath==null){
				fileChooser= new JFileChooser();
			} else {
				fileChooser= new JFileChooser(seaPath);
			}
			
			fileChooser.setFileFilter(new SeasonallyFileFilter());
			int returnVal = fileChooser.showOpenDialog(NppGui.this);
			if(returnVal == JFileChooser.APPROVE_OPTION) {
				seaFile = fileChooser.getSelectedFile();
				seaFileTextField.setText(seaFile.getAbsolutePath());		
				try{					
					log("Loading philogeny file: " + seaFile.getName(),Level.INFO);
					NppGui.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));					
					loadSeasonallyData();
					log("Philogeny data successfully loaded",Level.CONFIG);
					NppGui.this.setCursor(null);
				} catch (Exception exc){
					// Clears only the philogeny state. A later run then passes a null season
					// manager to the model.
					log("The philogeny data file contains errors. Data couldn't be loaded.",Level.SEVERE);
					seaFile = null;
					seaFileTextField.setText("");
					seasonDataManager = null;
					NppGui.this.setCursor(null);
				}
			}
		}		
		
		/**
		 * Inner file filter class that shows only sea files to the user
		 */
		private class SeasonallyFileFilter extends FileFilter {
			
		    public boolean accept(File f) {
		        if (f.isDirectory()) {
		            return true;
		        }

		        if (f != null) {
		        	if ( (f.getName().toLowerCase().endsWith(".sea")) ){
		        		return true;
		        	};
		        }
		        
		        return false;
		    }

		    public String getDescription() {
		        return "Philogeny files (*.sea)";
		    }
		}		
	}
	
	/** 
	 * Inner action class that manages the LAI file loading
	 */
	private class LaiFileChooseAction implements ActionListener {

		/**
		 * Same start-folder lookup, with laiFolder before dataFolder.
		 */
		public void actionPerformed(ActionEvent e) {
			
			String laiPath = null;
			if (userProperties !=null){
				laiPath = userProperties.getProperty("laiFolder"); 
				if (laiPath==null){
					laiPath = userProperties.getProperty("dataFolder");
				}
			}
			if ( (laiPath == null) && (defaultProperties !=null) ){
				laiPath = defaultProperties.getProperty("laiFolder");
				if (laiPath==null){
					laiPath = defaultProperties.getProperty("dataFolder");
				}
			}
			
			JFileChooser fileChooser;
			if (laiPath==null){
				fileChooser= new JFileChooser();
			} else {
				fileChooser= new JFileChooser(laiPath);
			}
			
			// Two filters and no accept-all filter, so only .lai and .hdf files are listed. A
			// typed name can still reach the Landsat branch below.
			fileChooser.addChoosableFileFilter(new LaiFileFilter());
			fileChooser.addChoosableFileFilter(new Mod15FileFilter());
			fileChooser.setAcceptAllFileFilterUsed(false);
			
			int returnVal = fileChooser.showOpenDialog(NppGui.this);
			if(returnVal == JFileChooser.APPROVE_OPTION) {
				laiFile = fileChooser.getSelectedFile();
				laiFileTextField.setText(laiFile.getAbsolutePath());
				try{					
					// The earlier LAI tab, of either kind, is removed first, so loading a new file
					// replaces it instead of stacking another tab.
					dataTabbedPane.remove(laiScrollPane);
					dataTabbedPane.remove(mod15ScrollPane);
					NppGui.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));		
					// The extension is tested regardless of case, as the file filters do. Any other
					// name goes to the Landsat branch.
					if ( laiFile.getName().toLowerCase().endsWith(".lai") ){
						log("Loading Leaf Area Index (LAI) file: " + laiFile.getName(),Level.INFO);
						loadLaiData();
					} else if ( laiFile.getName().toLowerCase().endsWith(".hdf") ){
						log("Loading MODIS LAI (MOD-15) file: " + laiFile.getName(),Level.INFO);
						loadMod15Data();
					} else {
						log("Loading Landsat file: " + laiFile.getName(),Level.INFO);
						loadLandsatData();
					}
					// After a successful load the regional option is selected, so the next run
					// takes the GlobalForestBGC branch.
					laiFileRadioButton.setSelected(true);					
					// Map output only makes sense with regional data, so it becomes available
					// here.
					mapOutputCheckBox.setEnabled(true);
					log("LAI data successfully loaded",Level.CONFIG);
					NppGui.this.setCursor(null);
				} catch (Exception exc){
					// Clears the LAI file and manager. The radio choice made by an earlier
					// successful load is left as it is.
					log("The LAI data file contains errors. Data couldn't be loaded.",Level.SEVERE);
					laiFile = null;
					laiFileTextField.setText("");
					laiDataManager = null;
					NppGui.this.setCursor(null);
				}
			}
		}		
		
		/**
		 * Inner file filter class that shows only LAI files to the user
		 */
		private class LaiFileFilter extends FileFilter {
			
		    public boolean accept(File f) {
		        if (f.isDirectory()) {
		            return true;
		        }

		        if (f != null) {
		        	if ( (f.getName().toLowerCase().endsWith(".lai")) ){
		        		return true;
		        	};
		        }
		        
		        return false;
		    }

		    public String getDescription() {
		        return "Leaf Area Index (LAI) files (*.lai)";
		    }
		}		
		
		/**
		 * Inner file filter class that shows only MOD_15 LAI files to the user
		 */
		private class Mod15FileFilter extends FileFilter {
			
		    public boolean accept(File f) {
		        if (f.isDirectory()) {
		            return true;
		        }

		        if (f != null) {
		        	if ( (f.getName().toLowerCase().endsWith(".hdf")) ){
		        		return true;
		        	};
		        }
		        
		        return false;
		    }

		    public String getDescription() {
		        return "MOD-15 HDF files (*.hdf)";
		    }
		}
	}
	
	/** 
	 * Inner action class that manages the output folder for the results
	 */
	private class FolderOutputChooseAction implements ActionListener {

		/**
		 * The start folder comes from the outputFolder key, first in the user properties and then
		 * in the default ones.
		 */
		public void actionPerformed(ActionEvent e) {
			
			String folderOutputPath = null;
			if (userProperties !=null){
				folderOutputPath = userProperties.getProperty("outputFolder"); 
				if (folderOutputPath==null){
					folderOutputPath = userProperties.getProperty("outputFolder");
				}
			}
			if ( (folderOutputPath == null) && (defaultProperties !=null) ){
				folderOutputPath = defaultProperties.getProperty("outputFolder");
				if (folderOutputPath==null){
					folderOutputPath = defaultProperties.getProperty("outputFolder");
				}
			}
			
			JFileChooser fileChooser;
			if (folderOutputPath==null){
				fileChooser= new JFileChooser();
			} else {
				fileChooser= new JFileChooser(folderOutputPath);
			}
			
			// Only folders can be picked, and the accept-all filter is dropped, so the approved
			// selection is a directory.
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			fileChooser.setAcceptAllFileFilterUsed(false);			
			
			int returnVal = fileChooser.showOpenDialog(NppGui.this);
			if(returnVal == JFileChooser.APPROVE_OPTION) {
				// Setting the field here means giveOutput skips its property fallback for every
				// later run.
				outputFolder = fileChooser.getSelectedFile();
				folderOutputTextField.setText(outputFolder.getAbsolutePath());
				log("Ouputs folder selected: " + outputFolder.getAbsolutePath(),Level.INFO);
			}
		}			
	}
	
	/** 
	 * Inner action class for the outputs options button; currently does nothing
	 */
	private class OptionsOutputsAction implements ActionListener {

		public void actionPerformed(ActionEvent e) {
		}
	}	
	
	/** 
	 * Inner action class that fires the run of the model and manages runningprocess
	 */
	private class RunAction implements ActionListener, Runnable {

		/**
		 * Runs on the event thread. It locks the inputs first and then starts a separate thread
		 * that calls run on this same object.
		 */
		public void actionPerformed(ActionEvent e) {
			
			// Disable controls while running
			NppGui.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			
			// The file buttons, LAI options, output type boxes, spinners, Run and Reset are all
			// disabled. This stops the managers and values that the worker reads from changing
			// during a run.
			clmFileButton.setEnabled(false);
			datFileButton.setEnabled(false);
			lifFileButton.setEnabled(false);
			seaFileButton.setEnabled(false);
			nolaiRadioButton.setEnabled(false);
			laiFileRadioButton.setEnabled(false);
	        laiFileButton.setEnabled(false);
			resumeOutputCheckBox.setEnabled(false);
			dailyOutputCheckBox.setEnabled(false);
			longOutputCheckBox.setEnabled(false);
			mapOutputCheckBox.setEnabled(false);
			startdaySpinner.setEnabled(false);
			stopdaySpinner.setEnabled(false);
			seasondaysSpinner.setEnabled(false);
			carbonRatioSpinner.setEnabled(false);
			runButton.setEnabled(false);
			resetButton.setEnabled(false);
			
			// The model runs outside the event thread, so the window and its progress bar are
			// repainted while it runs
			new Thread(this).start();
		}

		/** Runs the model, gives its outputs and enables the controls again */
		public void run() {
			// Check if its a single point model or a regional model
			if (nolaiRadioButton.isSelected()){
				//////////////////////////////////////////////////////////
				// SINGLE POINT MODEL ESTIMATION (without regional LAI ) //
				//////////////////////////////////////////////////////////
				log("Running single-point ForestBGC model",Level.CONFIG);
				// Indeterminate mode shows activity when no progress figure is available.
				progressBar.setIndeterminate(true);
				
		        // Configures model
				ForestBGC.getInstance().setClimateDataManager(climateDataManager);
				// The singleton keeps whatever managers it was given last. Setting all four on
				// each run, nulls included, stops an older ontogeny or philogeny manager from
				// carrying over.
				ForestBGC.getInstance().setSiteDataManager(siteDataManager);
				ForestBGC.getInstance().setDailyDataManager(dailyDataManager);
				ForestBGC.getInstance().setSeasonDataManager(seasonDataManager);
		        
		        // Name the model with the name of the site data file (without extension)
				String name = datFile.getName();		        
		        // The model name is the site file name with its last four characters removed. For
		        // example, "site1.dat" gives "site1". A shorter name is kept whole.
		        ForestBGC.getInstance().setName( name.length() < 4 ? name : name.substring(0, name.length()-4) );
		        
		        // Runs model
		        try{
			        // The estimation period of the spinners reaches the model through the site data
			        siteDataManager.setData(AbstractSiteDataManager.START_TIME, startdaySpinnerModel.getNumber().doubleValue());
			        siteDataManager.setData(AbstractSiteDataManager.STOP_TIME, seasondaysSpinnerModel.getNumber().doubleValue());
			        siteDataManager.setData(AbstractSiteDataManager.LOOP_TIME, stopdaySpinnerModel.getNumber().doubleValue());
			        // estimate is cast to ForestBGCResults, so the ForestBGCResults overload of
			        // giveOutput is chosen below.
			        ForestBGCResults results = (ForestBGCResults) ForestBGC.getInstance().estimate();
			        log("Npp estimate concluded",Level.INFO);						
			        
	        		// Reports are written on the worker thread, before the bar is set to 100.
	        		giveOutput(results, carbonRatioSpinnerModel.getNumber().doubleValue());
	        		
					progressBar.setIndeterminate(false);					
					progressBar.setValue(100);					
		        } catch (Exception exc){
					log("Forest-BGC model cannot estimate Npp for current data",Level.SEVERE);
					progressBar.setIndeterminate(false);					
					progressBar.setValue(0);
				}
			} else {
				//////////////////////////////////////////////////////////
				// REGIONAL MODEL ESTIMATION (with regional LAI)         //
				//////////////////////////////////////////////////////////
				log("Running global ForestBGC model",Level.CONFIG);
				progressBar.setIndeterminate(true);
				
		        // Configures model
				GlobalForestBGC.getInstance().setClimateDataManager(climateDataManager);
				// Same manager set-up as the single-point branch, plus the LAI manager that only
				// this branch uses.
				GlobalForestBGC.getInstance().setSiteDataManager(siteDataManager);
				GlobalForestBGC.getInstance().setDailyDataManager(dailyDataManager);
				GlobalForestBGC.getInstance().setSeasonDataManager(seasonDataManager);
				GlobalForestBGC.getInstance().setLaiDataManager(laiDataManager);
		        
		        // Name the model with the name of the site data file (without extension)
				String name = datFile.getName();		        
		        // Same naming rule as the single-point branch.
		        GlobalForestBGC.getInstance().setName( name.length() < 4 ? name : name.substring(0, name.length()-4) );
		        
		        // Runs model
		        try{
					// The estimation period of the spinners reaches the model through the site data
					siteDataManager.setData(AbstractSiteDataManager.START_TIME, startdaySpinnerModel.getNumber().doubleValue());
					siteDataManager.setData(AbstractSiteDataManager.STOP_TIME, seasondaysSpinnerModel.getNumber().doubleValue());
					siteDataManager.setData(AbstractSiteDataManager.LOOP_TIME, stopdaySpinnerModel.getNumber().doubleValue());
					// Needs a loaded LAI manager. If the regional option is picked by hand with no
					// LAI file loaded, this line throws and the catch below logs the failure.
					log("Forest-BGC is going to run " + laiDataManager.getNumData() + " simulations. This could take a long time ...",Level.WARNING);
			        // The progress bar is handed to the regional estimate, and the results are
			        // cast so the GlobalForestBGCResults overload of giveOutput is used.
			        GlobalForestBGCResults results = (GlobalForestBGCResults) GlobalForestBGC.getInstance().estimate(progressBar);
			        log("Npp estimates concluded",Level.INFO);						
	        		
	        		giveOutput(results, carbonRatioSpinnerModel.getNumber().doubleValue());
	        		
					progressBar.setIndeterminate(false);					
					progressBar.setValue(100);					
		        } catch (Exception exc){
					log("Forest-BGC model cannot estimate Npp for current data",Level.SEVERE);
					progressBar.setIndeterminate(false);					
					progressBar.setValue(0);
				}				
			}
				
			// Enables controls after running
			clmFileButton.setEnabled(true);
			datFileButton.setEnabled(true);
			lifFileButton.setEnabled(true);
			seaFileButton.setEnabled(true);
			nolaiRadioButton.setEnabled(true);
			laiFileRadioButton.setEnabled(true);			
	        laiFileButton.setEnabled(true);
			resumeOutputCheckBox.setEnabled(true);
			dailyOutputCheckBox.setEnabled(true);
			longOutputCheckBox.setEnabled(true);
			// Map output is enabled again only while an LAI manager is still set. This mirrors the
			// rule used when an LAI file loads.
			if (laiDataManager!=null){
				mapOutputCheckBox.setEnabled(true);
			}
			startdaySpinner.setEnabled(true);
			stopdaySpinner.setEnabled(true);
			seasondaysSpinner.setEnabled(true);
			carbonRatioSpinner.setEnabled(true);
			runButton.setEnabled(true);
			resetButton.setEnabled(true);
			NppGui.this.setCursor(null);
		}		
	}	
	
	/** 
	 * Inner action class that resets the model to initial values
	 */
	private class ResetAction implements ActionListener {

		public void actionPerformed(ActionEvent e) {			
			// Logged before reset so the console keeps a record. reset itself leaves the console
			// text in place.
			log("Model reset by user",Level.WARNING);
			reset();
		}		
	}
	
	/**
	 * Method to log informative messages in the console. To be used only by this class's code 
	 * @param message message to be logged
	 * @param level level of the message (info, severe,...)
	 */
	private void log(String message, Level level) {
		// Always appends at the current end of the console document, so messages keep the order of
		// their calls.
		StyledDocument doc = consoleTextPane.getStyledDocument();
		// The length is read once, before the insert, and used as the insertion offset.
		int length = doc.getLength();
		try{
			Date date = new Date(System.currentTimeMillis());
			// Matches the level by equality. CONFIG, WARNING and SEVERE get their own style and
			// prefix. For example, log("x", Level.WARNING) appends "[<short date and time>]
			// WARNING: x" in the warning colour.
			if (level.equals(Level.CONFIG)){
				doc.insertString(length,	"[" + 
											DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(date) + 
											"] " +
											message + "\n",									
									configAttrs);
			} else if (level.equals(Level.WARNING)) {
				doc.insertString(length,	"[" + 
						DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(date) + 
						"] WARNING: " +
						message + "\n",									
						warningAttrs);
			} else if (level.equals(Level.SEVERE)) {
				doc.insertString(length,	"[" + 
						DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(date) + 
						"] ERROR: " +
						message + "\n",									
						severeAttrs);				
			} else {
				doc.insertString(length,	"[" + 
						DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(date) + 
						"] " +
						message + "\n",									
						infoAttrs);
			}
 
		}catch (BadLocationException e){
			// A bad offset only prints a stack trace, so a logging failure never interrupts the
			// caller.
			e.printStackTrace(); 
		}			
	}

	// DATA LOADING METHODS
	
	/**
	 * Method that loads climate data of a clm file and shows it in the corresponding tabbed pane
	 * 
	 * @throws Exception if data can't be loaded
	 */	
	private void loadClimateData() throws Exception {
		// Creates the manager first, then reads five columns and prints one row per day. Any
		// exception from parsing or printing is passed up to the climate action, which clears the
		// state.
		try {					
			climateDataManager = new Simlat5ClimateDataManager(clmFile);
			
			// Climate columns are read in the order the header names them.
			Double[] tMax = climateDataManager.getData(ClimateDataManager.T_MAX);
			Double[] tMin = climateDataManager.getData(ClimateDataManager.T_MIN);
			Double[] dewPoint = climateDataManager.getData(ClimateDataManager.DEW_POINT);
			Double[] dayLength = climateDataManager.getData(ClimateDataManager.DAY_LENGTH);
			Double[] precipitation = climateDataManager.getData(ClimateDataManager.PRECISION);
			
			StyledDocument doc = clmTextPane.getStyledDocument();
			doc.insertString(doc.getLength(), 
					"DAY\tT_MAX\tT_MIN\tDEW_POINT\tDAY_LENGTH\tPRECISION\n\n", 
					infoAttrs);
			// Assumes each column array holds at least getNumDays entries. Rows are numbered from
			// 1, so index 0 prints as day 1.
			for (int i = 0; i < climateDataManager.getNumDays(); i++){
				doc.insertString(doc.getLength(), 
						(i+1) + "\t" + tMax[i] + "\t" + tMin[i] + "\t" + 
						dewPoint[i] + "\t\t" + dayLength[i] + "\t\t" + precipitation[i] + "\t" + "\n", 
						textAttrs);
			}						
		} catch (Exception e) {
			// Rethrows unchanged, so the caller sees the original exception.
			throw e;
		}
	}

	/**
	 * Method that loads site constants and state variables data of a dat file and shows it in the corresponding tabbed pane
	 * 
	 * @throws Exception if data can't be loaded
	 */	
	private void loadSiteData() throws Exception {
		try {					
			// Parsing happens in the constructor. The B and X tables below only read values back
			// from the manager.
			siteDataManager = new Simlat5SiteDataManager(datFile);
			
			// B constants 1 to 25 are printed the same way for both budget types. The labels from
			// 26 on depend on the budget type chosen below.
			StyledDocument bdoc = bTextPane.getStyledDocument();
			bdoc.insertString(bdoc.getLength(),
					"B\tDESCRIPTION\t\t\t\tVALUE\tUNITS\n\n",
					infoAttrs);
			bdoc.insertString(bdoc.getLength(),
					"1\tSpecific leaf area\t\t\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_1) + "\t(m^2 kg^-1\n",
					textAttrs);
			bdoc.insertString(bdoc.getLength(),
					"2\tCanopy light extinction coefficient\t\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_2) + "\t(dimensionless)\n",
					textAttrs);
			bdoc.insertString(bdoc.getLength(),
					"3\tSoil water capacity\t\t\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_3) + "\t(m^3 ha^-1)\n",
					textAttrs);
			bdoc.insertString(bdoc.getLength(),
					"4\tWater interception coefficient\t\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_4) + "\t(m L*^-1 day^-1)\n",
					textAttrs);
			bdoc.insertString(bdoc.getLength(),
					"5\tGround surface area\t\t\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_5) + "\t(m^2 ha^-1)\n",
					textAttrs);
			bdoc.insertString(bdoc.getLength(),
					"6\tSnowmelt coefficient\t\t\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_6) + "\t(m Celsius^-1 day^-1)\n",
					textAttrs);
			bdoc.insertString(bdoc.getLength(),
					"7\tLatitude\t\t\t\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_7) + "\t(deg)\n",
					textAttrs);
			bdoc.insertString(bdoc.getLength(),
					"8\t1 - surface albedo\t\t\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_8) + "\t(dimensionless)\n",
					textAttrs);
			bdoc.insertString(bdoc.getLength(),
					"9\tMinimum water potential in spring\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_9) + "\t(MPa)\n",
					textAttrs);
			bdoc.insertString(bdoc.getLength(),
					"10\tRadiation reducing leaf conductance threshold\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_10) + "\t(Kj m\u207b2 day^-1 )\n",
					textAttrs);
			bdoc.insertString(bdoc.getLength(),
					"11\tMaximum canopy average leaf conductance\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_11) + "\t(m s^-1)\n",
					textAttrs);
			bdoc.insertString(bdoc.getLength(),
					"12\tLeaf water potential at stomatal closure\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_12) + "\t(MPa)\n",
					textAttrs);
			bdoc.insertString(bdoc.getLength(),
					"13\tSlope of absolute humidity reduction\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_13) + "\t(m s^-1 Habs^-1)\n",
					textAttrs);
			bdoc.insertString(bdoc.getLength(),
					"14\tPhotosynthesis light compensation point\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_14) + "\t(Kj m^-2)\n",
					textAttrs);
			bdoc.insertString(bdoc.getLength(),
					"15\tPhotosynthesis maximum\t\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_15) + "\t(Kj m^-2 day^-1)\n",
					textAttrs);
			bdoc.insertString(bdoc.getLength(),
					"16\tMaximum leaf conductance (CO2)\t\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_16) + "\t(m s^-1)\n",
					textAttrs);
			bdoc.insertString(bdoc.getLength(),
					"17\tMinimum temperature for photosynthesis\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_17) + "\t(Celsius)\n",
					textAttrs);
			bdoc.insertString(bdoc.getLength(),
					"18\tMaximum temperature for photosynthesis\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_18) + "\t(Celsius)\n",
					textAttrs);
			bdoc.insertString(bdoc.getLength(),
					"19\tLeaf respireation coefficient\t\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_19) + "(Celsius^-1 day^-1)\n",
					textAttrs);
			bdoc.insertString(bdoc.getLength(),
					"20\tStem respireation coefficient\t\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_20) + "(Celsius^-1 day^-1)\n",
					textAttrs);
			bdoc.insertString(bdoc.getLength(),
					"21\tRoot respireation coefficient\t\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_21) + "(Celsius^-1 day^-1)\n",
					textAttrs);				
			bdoc.insertString(bdoc.getLength(),
					"22\t\t\t\t\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_22) + "\n",
					textAttrs);	
			bdoc.insertString(bdoc.getLength(),
					"23\tTemperature effect on mesophyll condition coefficient\t" + siteDataManager.getData(AbstractSiteDataManager.B_23) + "(Celsius)\n",
					textAttrs);
			bdoc.insertString(bdoc.getLength(),
					"24\tDecomposition temperature optimum\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_24) + "(Celsius)\n",
					textAttrs);
			bdoc.insertString(bdoc.getLength(),
					"25\tQ10=2.3 for exponential resiration surface\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_25) + "(Celsius)\n",
					textAttrs);
			// A static budget prints B26 to B45. A dynamic budget prints B26 to B50 with different
			// labels.
			if (siteDataManager.isStaticBudget()){
				bdoc.insertString(bdoc.getLength(),
						"26\tLeaf nitrogen concentration\t\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_26) + "\t(%)\n",
						textAttrs);				
				bdoc.insertString(bdoc.getLength(),
						"27\t\t\t\t\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_27) + "\n",
						textAttrs);
				bdoc.insertString(bdoc.getLength(),
						"28\t\t\t\t\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_28) + "\n",
						textAttrs);
				bdoc.insertString(bdoc.getLength(),
						"29\t\t\t\t\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_29) + "\n",
						textAttrs);				
				bdoc.insertString(bdoc.getLength(),
						"30\tLeaf carbon allocation fraction\t\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_30) + "\n",
						textAttrs);
				bdoc.insertString(bdoc.getLength(),
						"31\tStem carbon allocation fraction\t\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_31) + "\n",
						textAttrs);
				bdoc.insertString(bdoc.getLength(),
						"32\tRoot carbon allocation fraction\t\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_32) + "\n",
						textAttrs);
				bdoc.insertString(bdoc.getLength(),
						"33\t\t\t\t\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_33) + "\n",
						textAttrs);
				bdoc.insertString(bdoc.getLength(),
						"34\t\t\t\t\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_34) + "\n",
						textAttrs);
				bdoc.insertString(bdoc.getLength(),
						"35\t\t\t\t\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_35) + "\n",
						textAttrs);
				bdoc.insertString(bdoc.getLength(),
						"36\t\t\t\t\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_36) + "\n",
						textAttrs);
				bdoc.insertString(bdoc.getLength(),
						"37\t\t\t\t\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_37) + "\n",
						textAttrs);
				bdoc.insertString(bdoc.getLength(),
						"38\t\t\t\t\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_38) + "\n",
						textAttrs);
				bdoc.insertString(bdoc.getLength(),
						"39\t\t\t\t\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_39) + "\n",
						textAttrs);
				bdoc.insertString(bdoc.getLength(),
						"40\tLeaf drop coefficient (Coniferous:1.0, Deciduous:0.2)\t" + siteDataManager.getData(AbstractSiteDataManager.B_40) + "\n",
						textAttrs);
				bdoc.insertString(bdoc.getLength(),
						"41\tStem turnover coefficient\t\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_41) + "\n",
						textAttrs);				
				bdoc.insertString(bdoc.getLength(),
						"42\tRoot turnover coefficient\t\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_42) + "\n",
						textAttrs);
				bdoc.insertString(bdoc.getLength(),
						"43\tLeaf growth respiration\t\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_43) + "\n",
						textAttrs);
				bdoc.insertString(bdoc.getLength(),
						"44\tStem growth respiration\t\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_44) + "\n",
						textAttrs);
				bdoc.insertString(bdoc.getLength(),
						"45\tRoot growth respiration\t\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_45) + "\n",
						textAttrs);
			} else {
				bdoc.insertString(bdoc.getLength(),
						"26\tMaximum canopy average leaf nitrogen concentration\t" + siteDataManager.getData(AbstractSiteDataManager.B_26) + "\t(N Celsius)\n",
						textAttrs);
				bdoc.insertString(bdoc.getLength(),
						"27\tMinimum canopy average leaf nitrogen concentration\t" + siteDataManager.getData(AbstractSiteDataManager.B_27) + "(N Celsius)\n",
						textAttrs);
				bdoc.insertString(bdoc.getLength(),
						"28\tMaximum leaf nitrogen retranslocation fraction\t" + siteDataManager.getData(AbstractSiteDataManager.B_28) + "(fraction year^-1)\n",
						textAttrs);
				bdoc.insertString(bdoc.getLength(),
						"29\tSoil litter decomposition rate factor (0-1)\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_29) + "(fraction year^-1)\n",
						textAttrs);				
				bdoc.insertString(bdoc.getLength(),
						"30\tN/C decomposition release fraction\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_30) + "(dimensionless)\n",
						textAttrs);
				bdoc.insertString(bdoc.getLength(),
						"31\tMaximum leaf area index (all sides)\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_31) + "(dimensionless)\n",
						textAttrs);
				bdoc.insertString(bdoc.getLength(),
						"32\tLeaf turnover age\t\t\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_32) + "(years)\n",
						textAttrs);
				bdoc.insertString(bdoc.getLength(),
						"33\tLeaf lignin fraction\t\t\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_33) + "(%)\n",
						textAttrs);
				bdoc.insertString(bdoc.getLength(),
						"34\tSoil water leaf/root allocation factor\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_34) + "(dimensionless)\n",
						textAttrs);				
				bdoc.insertString(bdoc.getLength(),
						"35\tNitrogen availability leaf/root allocation factor\t" + siteDataManager.getData(AbstractSiteDataManager.B_35) + "(dimensionless)\n",
						textAttrs);
				bdoc.insertString(bdoc.getLength(),
						"36\tDate of spring leaf growth\t\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_36) + "(yearday)\n",
						textAttrs);
				bdoc.insertString(bdoc.getLength(),
						"37\tDate of fall leaf growth\t\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_37) + "(yearday)\n",
						textAttrs);
				bdoc.insertString(bdoc.getLength(),
						"38\tMobile N retention time\t\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_38) + "(years)\n",
						textAttrs);
				bdoc.insertString(bdoc.getLength(),
						"39\tAtmospheric N deposition\t\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_39) + "(Kg ha^-1 year^-1)\n",
						textAttrs);
				bdoc.insertString(bdoc.getLength(),
						"40\tBiological N fixation\t\t\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_40) + "(Kg ha^-1 year^-1)\n",
						textAttrs);
				bdoc.insertString(bdoc.getLength(),
						"41\tStem turnover coefficient\t\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_41) + "(fraction year^-1)\n",
						textAttrs);
				bdoc.insertString(bdoc.getLength(),
						"42\tRoot turnover coefficient\t\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_42) + "(fraction year^-1)\n",
						textAttrs);
				bdoc.insertString(bdoc.getLength(),
						"43\tLeaf growth respiration\t\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_43) + "(Celsius)\n",
						textAttrs);
				bdoc.insertString(bdoc.getLength(),
						"44\tStem growth respiration\t\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_44) + "(Celsius)\n",
						textAttrs);				
				bdoc.insertString(bdoc.getLength(),
						"45\tRoot growth respiration\t\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_45) + "(Celsius)\n",
						textAttrs);
				bdoc.insertString(bdoc.getLength(),
						"46\tDecompositon optimum temperature\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_46) + "(Celsius)\n",
						textAttrs);
				bdoc.insertString(bdoc.getLength(),
						"47\tSoil/litter C decomosition fraction\t\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_47) + "(dimensionless)\n",
						textAttrs);
				bdoc.insertString(bdoc.getLength(),
						"48\tDecomposition rate scalar\t\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_48) + "(dimensionless)\n",
						textAttrs);
				bdoc.insertString(bdoc.getLength(),
						"49\t\t\t\t\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_49) + "\n",
						textAttrs);			
				bdoc.insertString(bdoc.getLength(),
						"50\t\t\t\t\t\t" + siteDataManager.getData(AbstractSiteDataManager.B_50) + "\n",
						textAttrs);
			}

			// The X state variables are printed the same way for both budget types, 20 rows under
			// their own header.
			StyledDocument xdoc = xTextPane.getStyledDocument();
			xdoc.insertString(xdoc.getLength(),
					"X\tDESCRIPTION\t\tVALUE\tUNITS\n\n", 
					infoAttrs);
			xdoc.insertString(xdoc.getLength(),
					"1\tSnowpack\t\t\t" + siteDataManager.getData(AbstractSiteDataManager.X_1) + "\t(m^3)\n", 
					textAttrs);
			xdoc.insertString(xdoc.getLength(),
					"2\tSoil water content\t\t" + siteDataManager.getData(AbstractSiteDataManager.X_2) + "\t(m^3)\n", 
					textAttrs);
			xdoc.insertString(xdoc.getLength(),
					"3\tWater outflow\t\t" + siteDataManager.getData(AbstractSiteDataManager.X_3) + "\t(m^3)\n", 
					textAttrs);
			xdoc.insertString(xdoc.getLength(),
					"4\tTranspiration\t\t" + siteDataManager.getData(AbstractSiteDataManager.X_4) + "\t(m^3)\n", 
					textAttrs);
			xdoc.insertString(xdoc.getLength(),
					"5\tEvaporation\t\t" + siteDataManager.getData(AbstractSiteDataManager.X_5) + "\t(m^3)\n", 
					textAttrs);
			xdoc.insertString(xdoc.getLength(),
					"6\tPSN\t\t\t" + siteDataManager.getData(AbstractSiteDataManager.X_6) + "\t(Kg)\n", 
					textAttrs);
			xdoc.insertString(xdoc.getLength(),
					"7\tRespiraton autotrophic\t\t" + siteDataManager.getData(AbstractSiteDataManager.X_7) + "\t(Kg)\n", 
					textAttrs);
			xdoc.insertString(xdoc.getLength(),
					"8\tLeaf carbon\t\t" + siteDataManager.getData(AbstractSiteDataManager.X_8) + "\t(Kg)\n", 
					textAttrs);
			xdoc.insertString(xdoc.getLength(),
					"9\tStem carbon\t\t" + siteDataManager.getData(AbstractSiteDataManager.X_9) + "\t(Kg)\n", 
					textAttrs);
			xdoc.insertString(xdoc.getLength(),
					"10\tRoot carbon\t\t" + siteDataManager.getData(AbstractSiteDataManager.X_10) + "\t(Kg)\n", 
					textAttrs);
			xdoc.insertString(xdoc.getLength(),
					"11\tLeaf/Root litter carbon\t\t" + siteDataManager.getData(AbstractSiteDataManager.X_11) + "\t(Kg)\n", 
					textAttrs);
			xdoc.insertString(xdoc.getLength(),
					"12\tRespiration decompositon, C\t" + siteDataManager.getData(AbstractSiteDataManager.X_12) + "\t(Kg)\n", 
					textAttrs);
			xdoc.insertString(xdoc.getLength(),
					"13\tSoil carbon\t\t\t" + siteDataManager.getData(AbstractSiteDataManager.X_13) + "\t(Kg)\n", 
					textAttrs);
			xdoc.insertString(xdoc.getLength(),
					"14\tAvailable nitrogen\t\t" + siteDataManager.getData(AbstractSiteDataManager.X_14) + "\t(Kg)\n", 
					textAttrs);
			xdoc.insertString(xdoc.getLength(),
					"15\tLeaf nitrogen(1.5% OF X8)\t" + siteDataManager.getData(AbstractSiteDataManager.X_15) + "\t(Kg)\n", 
					textAttrs);
			xdoc.insertString(xdoc.getLength(),
					"16\tStem nitrogen\t\t" + siteDataManager.getData(AbstractSiteDataManager.X_16) + "\t(Kg)\n", 
					textAttrs);
			xdoc.insertString(xdoc.getLength(),
					"17\tRoot nitrogen\t\t" + siteDataManager.getData(AbstractSiteDataManager.X_17) + "\t(Kg)\n", 
					textAttrs);
			xdoc.insertString(xdoc.getLength(),
					"18\tLeaf/Root litter nitrogen\t" + siteDataManager.getData(AbstractSiteDataManager.X_18) + "\t(Kg)\n", 
					textAttrs);
			xdoc.insertString(xdoc.getLength(),
					"19\tSoil nitrogen\t\t" + siteDataManager.getData(AbstractSiteDataManager.X_19) + "\t(Kg)\n", 
					textAttrs);
			xdoc.insertString(xdoc.getLength(),
					"20\tNitrogen loss\t\t" + siteDataManager.getData(AbstractSiteDataManager.X_20) + "\t(Kg)\n", 
					textAttrs);				
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Method that loads ontogeny data of a lif file and shows it in the corresponding tabbed pane
	 * 
	 * @throws Exception if data can't be loaded
	 */	
	private void loadDailyData() throws Exception {
		try {					
			// The manager parses the file. This method only lays out a table of days against
			// replaced constants.
			dailyDataManager = new SimpleDailyDataManager(lifFile);
			
			List<Integer> days = dailyDataManager.getDays();
			// Sorts the list it got back so rows appear in ascending day order, whatever order the
			// file used.
			Collections.sort(days);
			ListIterator<Integer> daysIterator = days.listIterator();
			
			List<Integer> constants = dailyDataManager.getReplacingConstants();
			ListIterator<Integer> constantsIterator = constants.listIterator();
			
			StyledDocument doc = dailyTextPane.getStyledDocument();
			doc.insertString(doc.getLength(), 
					"DAY\t", 
					infoAttrs);
			// The header has one column per replaced constant, in the order the manager returns
			// them. Every row below uses that same column order.
			while(constantsIterator.hasNext()){
				doc.insertString(doc.getLength(), 
						"B(" + constantsIterator.next() + ")\t", 
						infoAttrs);
			}
			doc.insertString(doc.getLength(), 
					"\n\n",
					infoAttrs);
			while (daysIterator.hasNext()) {
				Integer day = daysIterator.next();
				doc.insertString(doc.getLength(), 
						day + "\t", 
						textAttrs);
				List<DailyDataManager.DailyData> dailyData = dailyDataManager.getDailyData(day);
				
				// A fresh iterator for each row, because the header loop has already used up the
				// first one.
				constantsIterator = constants.listIterator();
				while(constantsIterator.hasNext()){
					Integer constant = constantsIterator.next();
					// For each column, the first entry whose constant matches supplies the value,
					// and a missing one prints "*". For example, with columns B(3) and B(7) and
					// day 10 holding only B3 = 0.5, the row reads "10, 0.5, *".
					boolean notfound = true;
					ListIterator<DailyDataManager.DailyData> dailyDataIterator = dailyData.listIterator();
					while(dailyDataIterator.hasNext()){
						DailyDataManager.DailyData data = dailyDataIterator.next();
						if (data.getConstant() == constant.intValue()){							
							doc.insertString(doc.getLength(), 
									data.getValue() + "\t", 
									textAttrs);
							notfound = false;
							break;
						}
					}
					if (notfound){
						doc.insertString(doc.getLength(), 
							"*\t", 
							textAttrs);						
					}
				}
				
				doc.insertString(doc.getLength(), 
						"\n", 
						textAttrs);
			}
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Method that loads philogeny data of a sea file and shows it in the corresponding tabbed pane
	 * 
	 * @throws Exception if data can't be loaded
	 */	
	private void loadSeasonallyData() throws Exception {
		try {					
			// Same layout as the ontogeny table, with seasons as rows instead of days.
			seasonDataManager = new SimpleSeasonDataManager(seaFile);
			
			List<Integer> seasons = seasonDataManager.getSeasons();
			// Sorted so season rows appear in ascending order.
			Collections.sort(seasons);
			ListIterator<Integer> seasonsIterator = seasons.listIterator();
			
			List<Integer> constants = seasonDataManager.getReplacingConstants();
			ListIterator<Integer> constantsIterator = constants.listIterator();
			
			StyledDocument doc = seasonallyTextPane.getStyledDocument();
			doc.insertString(doc.getLength(), 
					"SEASON\t", 
					infoAttrs);
			while(constantsIterator.hasNext()){
				doc.insertString(doc.getLength(), 
						"B(" + constantsIterator.next() + ")\t", 
						infoAttrs);
			}
			doc.insertString(doc.getLength(), 
					"\n\n",
					infoAttrs);
			while (seasonsIterator.hasNext()) {
				Integer season = seasonsIterator.next();
				doc.insertString(doc.getLength(), 
						season + "\t", 
						textAttrs);
				List<SeasonDataManager.SeasonData> seasonallyData = seasonDataManager.getSeasonData(season);
				
				constantsIterator = constants.listIterator();
				while(constantsIterator.hasNext()){
					Integer constant = constantsIterator.next();
					boolean notfound = true;
					// Searched once per column. Only the first matching entry for a constant is
					// printed, and a missing one prints "*".
					ListIterator<SeasonDataManager.SeasonData> seasonallyDataIterator = seasonallyData.listIterator();
					while(seasonallyDataIterator.hasNext()){
						SeasonDataManager.SeasonData data = seasonallyDataIterator.next();
						if (data.getConstant() == constant.intValue()){							
							doc.insertString(doc.getLength(), 
									data.getValue() + "\t", 
									textAttrs);
							notfound = false;
							break;
						}
					}
					if (notfound){
						doc.insertString(doc.getLength(), 
							"*\t", 
							textAttrs);						
					}
				}
				
				doc.insertString(doc.getLength(), 
						"\n", 
						textAttrs);
			}
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Method that loads new LAI regional data from a lai file and shows it in the corresponding tabbed pane
	 * 
	 * @throws Exception if data can't be loaded
	 */	
	private void loadLaiData() throws Exception {
		try {					
			// The manager is replaced before any display work. If printing fails later, the caller
			// clears it again.
			laiDataManager = new SimpleLaiDataManager(laiFile);
			
			// Creates and shows all coordinated LAIs
			Iterator<LaiDataManager.CoordinatedLai> laiIterator = laiDataManager.laiIterator();
			
			// A new pane and scroll pane are built on each load. The field keeps the latest one so
			// the LAI action can remove that tab next time.
			laiTextPane = new JTextPane();
			laiTextPane.setAutoscrolls(true);
			laiTextPane.setEditable(false);
			laiTextPane.setBackground(new Color(240,240,240));
			
			laiScrollPane =  new JScrollPane (laiTextPane);
			
			// Appended after the five fixed tabs, so on a first LAI load it sits at index 5. reset
			// removes tabs from there on.
			dataTabbedPane.add(laiScrollPane,"Leaf Area index (LAI) values");			
			
			StyledDocument doc = laiTextPane.getStyledDocument();
			doc.insertString(doc.getLength(), 
					"X\tY\tLAI\n\n", 
					infoAttrs);
			// One row per coordinate, with X, Y and LAI, in the order the manager's iterator gives
			// them.
			while (laiIterator.hasNext()) {
				LaiDataManager.CoordinatedLai lai = laiIterator.next();
				doc.insertString(doc.getLength(), 
						lai.getX() + "\t" + lai.getY() + "\t" + lai.getLai() + "\n", 
						textAttrs);
			}
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Method that loads MOD 15 LAI regional data from a hdf file and shows it in the corresponding tabbed pane
	 * 
	 * @throws Exception if data can't be loaded
	 */	
	private void loadMod15Data() throws Exception {
		try {					
			// The manager reads the HDF file. Its image is then shown as a map instead of a table.
			laiDataManager = new Mod15DataLaiManager(laiFile);
			
			// Creates and shows all MOD-15 LAI
			Image laiImage = laiDataManager.getLaiImage();
			
			// The panel paints the image itself, centred or fitted to the panel size, as shown in
			// ImagePanel below.
			mod15Pane = new ImagePanel(laiImage);
			mod15Pane.setAutoscrolls(true);
			mod15Pane.setBackground(new Color(240,240,240));
			
			mod15ScrollPane =  new JScrollPane(mod15Pane);
			
			// Tracked through mod15ScrollPane so the next LAI choice removes it.
			dataTabbedPane.add(mod15ScrollPane,"MOD-15 Leaf Area index (LAI) Map");			
			
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Placeholder for loading LAI regional data from a Landsat image; currently loads nothing
	 * 
	 * @throws Exception if data can't be loaded
	 */	
	private void loadLandsatData() throws Exception {
	}	
	
	/**
	 * Method to reset the gui to its initial values
	 */	
	private void reset(){
		// Dropping every manager and file means the next run cannot start until climate and site
		// data are loaded again.
		climateDataManager = null;
		siteDataManager = null;
		dailyDataManager = null;
		seasonDataManager = null;
		laiDataManager = null;
		
		clmFile = null; 
		datFile = null; 
		lifFile = null;
		seaFile = null;
		laiFile = null;
		clmFileTextField.setText("");
		datFileTextField.setText("");
		lifFileTextField.setText("");
		seaFileTextField.setText("");
		laiFileTextField.setText("");
		// Returns to the single-point mode, matching the state at start.
		nolaiRadioButton.setSelected(true);
		// Clears the five fixed data panes. A failure here is ignored so the rest of the reset
		// still runs.
		try {
			clmTextPane.getStyledDocument().remove(0,clmTextPane.getStyledDocument().getLength());
			xTextPane.getStyledDocument().remove(0,xTextPane.getStyledDocument().getLength());
			bTextPane.getStyledDocument().remove(0,bTextPane.getStyledDocument().getLength());
			dailyTextPane.getStyledDocument().remove(0,dailyTextPane.getStyledDocument().getLength());
			seasonallyTextPane.getStyledDocument().remove(0,seasonallyTextPane.getStyledDocument().getLength());			
		} catch (Exception e) {}
		// Removes the LAI tabs added after the five fixed data tabs
		int numTabs = dataTabbedPane.getTabCount();
		// Always removes index 5, so each pass takes the next LAI tab as the rest shift down. For
		// example, 7 tabs means two removals and five fixed tabs left.
		for (int i = 5; i < numTabs; i++){
			dataTabbedPane.removeTabAt(5);
		}
		// These are fixed starting values and do not come from the properties read at start. The
		// format box is not touched.
		resumeOutputCheckBox.setSelected(true);
		dailyOutputCheckBox.setSelected(false);
		longOutputCheckBox.setSelected(false);
		mapOutputCheckBox.setSelected(false);
		mapOutputCheckBox.setEnabled(false);
		// The maximum is raised back to 10000 before each value is set, so limits from an earlier
		// climate file no longer apply.
		startdaySpinnerModel.setMaximum(10000);
		startdaySpinnerModel.setValue(1);
		stopdaySpinnerModel.setMaximum(10000);	
		stopdaySpinnerModel.setValue(365);
		seasondaysSpinnerModel.setMaximum(10000);
		seasondaysSpinnerModel.setValue(365);
		carbonRatioSpinnerModel.setValue(0.5);
		// Disabled because both required managers were just dropped.
		runButton.setEnabled(false);
		progressBar.setValue(0);
	}
	
	/**
	 * Method to generate output files.
	 * 
	 * @param results results of the model to be used to generate output files
	 * @param carbonFixationRatio ratio of carbon fixation to use for the output generating
	 * 
	 */	
	private void giveOutput(ForestBGCResults results, double carbonFixationRatio){

		// With no folder chosen, the outputFolder key is read from the user properties, then the
		// default ones, with "." (the working directory) as the last resort. The result is stored,
		// so later runs reuse it.
		if (outputFolder==null){
			String folderOutputPath = null;
			if (userProperties !=null){
				folderOutputPath = userProperties.getProperty("outputFolder"); 
			}
			if ( (folderOutputPath == null) && (defaultProperties !=null) ){
				folderOutputPath = defaultProperties.getProperty("outputFolder");
			}
			if (folderOutputPath==null){
				folderOutputPath = ".";
			}
			outputFolder = new File(folderOutputPath);
		}
		
		// A shared output manager. The ratio is set before the reports so every file of this run
		// uses the spinner's value.
		Simlat5ForestBGCOutputManager outputManager = Simlat5ForestBGCOutputManager.getInstance();
		outputManager.setCarbonFixationRatio( carbonFixationRatio );
		
        // Generates Resume file
        if ( (resumeOutputCheckBox.isSelected()) && (textOutputCheckBox.isSelected()) ){        	
        	// The file name is the simulation name plus a suffix for the report kind, placed in
        	// the output folder.
        	File resumeFile = new File(outputFolder.getAbsolutePath() + File.separator + 
					    		results.getSimulationName() + "_resume.txt");
        	int i = 0;
        	// Never overwrites an existing report. If "site1_resume.txt" exists, it tries
        	// "site1_resume_0.txt", then "_1", and so on until it finds a free name.
        	while (resumeFile.exists()){
        		resumeFile = new File(outputFolder.getAbsolutePath() + File.separator + 
			    		results.getSimulationName() + "_resume_" + i + ".txt");
        		i++;
        	}
	    	try{
	    		// createNewFile makes the empty file. A false result, or a file that cannot be
	    		// written, is only logged, and reporting still goes ahead.
	    		if ( (!resumeFile.createNewFile()) || (!resumeFile.canWrite()) ){
					log("Error creating resume output file.", Level.SEVERE);
				}
			    // Any exception while writing is caught and logged as severe. The other report
			    // kinds are then still attempted.
			    outputManager.report(results, 0, resumeFile);	
			    log("Resume output file created", Level.CONFIG);
	    	} catch (Exception e) {
				log("Error creating resume output file.", Level.SEVERE);
			}	
        }
        
        // Generates Daily file
        if ( (dailyOutputCheckBox.isSelected()) && (textOutputCheckBox.isSelected()) ) {
        	// Same free-name search as the resume file, using the "_daily" suffix.
        	File dailyFile = new File(outputFolder.getAbsolutePath() + File.separator + 
					    		results.getSimulationName() + "_daily.txt");
        	int i = 0;
        	while (dailyFile.exists()){
        		dailyFile = new File(outputFolder.getAbsolutePath() + File.separator + 
			    		results.getSimulationName() + "_daily_" + i + ".txt");
        		i++;
        	}
	    	try{
	    		if ( (!dailyFile.createNewFile()) || (!dailyFile.canWrite()) ){
					log("Error creating daily output file.", Level.SEVERE);
				}
			    outputManager.report(results, 2, dailyFile);	
			    log("Daily output file created", Level.CONFIG);
	    	} catch (Exception e) {
				log("Error creating daily output file.", Level.SEVERE);
			}	
        }
        
        // Generates Long file
        if ( (longOutputCheckBox.isSelected()) && (textOutputCheckBox.isSelected()) ) {        	
        	// Same free-name search, using the "_long" suffix.
        	File longFile = new File(outputFolder.getAbsolutePath() + File.separator + 
					    		results.getSimulationName() + "_long.txt");
        	int i = 0;
        	while (longFile.exists()){
        		longFile = new File(outputFolder.getAbsolutePath() + File.separator + 
			    		results.getSimulationName() + "_long_" + i + ".txt");
        		i++;
        	}
	    	try{
	    		if ( (!longFile.createNewFile()) || (!longFile.canWrite()) ){
					log("Error creating long output file.", Level.SEVERE);
				}
			    outputManager.report(results, 1, longFile);	
			    log("Long output file created", Level.CONFIG);
	    	} catch (Exception e) {
				log("Error creating long output file.", Level.SEVERE);
			}
        }
	}

	/**
	 * Method to generate output files for global (regional) features.
	 * 
	 * @param results global (regional) results of the model to be used to generate output files
	 * @param carbonFixationRatio ratio of carbon fixation to use for the output generating
	 */	
	private void giveOutput(GlobalForestBGCResults results, double carbonFixationRatio){
		// Same folder fallback and storing as the single-point overload.
		if (outputFolder==null){
			String folderOutputPath = null;
			if (userProperties !=null){
				folderOutputPath = userProperties.getProperty("outputFolder"); 
			}
			if ( (folderOutputPath == null) && (defaultProperties !=null) ){
				folderOutputPath = defaultProperties.getProperty("outputFolder");
			}
			if (folderOutputPath==null){
				folderOutputPath = ".";
			}
			outputFolder = new File(folderOutputPath);
		}
		
		// Same shared manager and ratio set-up as the single-point overload, given regional
		// results.
		Simlat5ForestBGCOutputManager outputManager = Simlat5ForestBGCOutputManager.getInstance();
		outputManager.setCarbonFixationRatio( carbonFixationRatio );
		
        // Generates Resume file
        if ( (resumeOutputCheckBox.isSelected()) && (textOutputCheckBox.isSelected()) ){        	
        	// File names and collision handling match the single-point overload, based on the
        	// regional results' simulation name.
        	File resumeFile = new File(outputFolder.getAbsolutePath() + File.separator + 
					    		results.getSimulationName() + "_resume.txt");
        	int i = 0;
        	while (resumeFile.exists()){
        		resumeFile = new File(outputFolder.getAbsolutePath() + File.separator + 
			    		results.getSimulationName() + "_resume_" + i + ".txt");
        		i++;
        	}
	    	try{
	    		if ( (!resumeFile.createNewFile()) || (!resumeFile.canWrite()) ){
					log("Error creating resume output file.", Level.SEVERE);
				}
			    outputManager.report(results, 0, resumeFile);	
			    log("Resume output file created", Level.CONFIG);
	    	} catch (Exception e) {
				log("Error creating resume output file.", Level.SEVERE);
			}	
        }
        
        // Generates Daily file
        if ( (dailyOutputCheckBox.isSelected()) && (textOutputCheckBox.isSelected()) ) {
        	// Free-name search as in the resume block, using "_daily".
        	File dailyFile = new File(outputFolder.getAbsolutePath() + File.separator + 
					    		results.getSimulationName() + "_daily.txt");
        	int i = 0;
        	while (dailyFile.exists()){
        		dailyFile = new File(outputFolder.getAbsolutePath() + File.separator + 
			    		results.getSimulationName() + "_daily_" + i + ".txt");
        		i++;
        	}
	    	try{
	    		if ( (!dailyFile.createNewFile()) || (!dailyFile.canWrite()) ){
					log("Error creating daily output file.", Level.SEVERE);
				}
			    outputManager.report(results, 2, dailyFile);	
			    log("Daily output file created", Level.CONFIG);
	    	} catch (Exception e) {
				log("Error creating daily output file.", Level.SEVERE);
			}	
        }
        
        // Generates Long file
        if ( (longOutputCheckBox.isSelected()) && (textOutputCheckBox.isSelected()) ) {        	
        	// Free-name search as in the resume block, using "_long".
        	File longFile = new File(outputFolder.getAbsolutePath() + File.separator + 
					    		results.getSimulationName() + "_long.txt");
        	int i = 0;
        	while (longFile.exists()){
        		longFile = new File(outputFolder.getAbsolutePath() + File.separator + 
			    		results.getSimulationName() + "_long_" + i + ".txt");
        		i++;
        	}
	    	try{
	    		if ( (!longFile.createNewFile()) || (!longFile.canWrite()) ){
					log("Error creating long output file.", Level.SEVERE);
				}
			    outputManager.report(results, 1, longFile);	
			    log("Long output file created", Level.CONFIG);
	    	} catch (Exception e) {
				log("Error creating long output file.", Level.SEVERE);
			}
        }
	}

	/**
	 * Paints one fixed image, centred on each axis where it is smaller than the panel.
	 */
	private final class ImagePanel extends JPanel{

		private static final long serialVersionUID = 2531069603340756535L;
		
		private final Image image;

	    public ImagePanel(Image image) {
	        this.image = image;
	    }

	    protected void paintComponent(Graphics g) {
	        super.paintComponent(g);
	        // Image sizes are read with no observer, and the panel sizes are read fresh on every
	        // paint, so the layout follows window resizes.
	        int h = image.getHeight(null);
	        int w = image.getWidth(null);
	        int hh = this.getHeight();
	        int ww = this.getWidth();
	        int x=0, y=0;
	        // Centers the image when it is smaller than the panel, otherwise clips it to the panel size
	        if (ww-w > 0){
	        	x = (ww-w)/2;
	        } else {
	        	// When the image is at least as wide as the panel, it is drawn from x=0 with the
	        	// panel's width. drawImage scales it to fit, so a 1000-wide image in an 800-wide
	        	// panel is squeezed to 800.
	        	w = ww;
	        }
	        if (hh-h > 0){
	        	y = (hh-h)/2;
	        } else {
	        	h = hh;
	        }
	        // Drawing into the computed w by h box is what centres a small image or scales a large
	        // one to the panel.
	        g.drawImage(image, x, y, w, h, null);
	    }
	}
}
