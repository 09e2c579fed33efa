/*
 * Builds, in its constructor, the in-memory list that fault code lookups scan. Two private add
 * methods append DTC_Entry rows in call order. The two-argument form fills generic codes with an
 * empty manufacturer and empty extra info, and the four-argument form adds make-specific rows.
 * Where one code has several definitions, their calls sit side by side with the generic row first,
 * so a scan that collects a run of equal codes gets all of them. The list is a public, plain
 * ArrayList, so anyone holding an instance can read or change it.
 */
package com.garvizo.obdkeyfcr;

import java.util.ArrayList;

/**
 * The app's built-in fault code table. Each row gives a trouble code (for example "P0301"), its
 * description, the vehicle make the definition belongs to ("" for generic SAE J2012 codes) and,
 * for VAG rows, the 5-digit VAG fault code ("" otherwise).
 * <p>
 * MainViewActivity.GetDescription matches rows on strCode and GetDescriptionVW on strExtraInfo.
 * Both take the first matching row and then every row directly after it that matches as well, so
 * all rows for one code must stand next to each other. Both also compare strManufacturer and
 * strExtraInfo with "" by reference, so empty fields must be the literal "" and never null.
 */
public class DTC_BuiltInDataBase
{
	/**
	 * One row of the table. All four fields are non-null; an empty field is the literal "".
	 */
	public static class DTC_Entry
	{
		/**
		 * In this table always five characters: the system letter (P, B, C or U) followed by four
		 * digits.
		 */
		public String strCode;
		/**
		 * Display text; a few descriptions contain escaped double quotes, such as the "A" in the
		 * camshaft rows.
		 */
		public String strDescription;
		/**
		 * A make name such as "VAG", "Ford" or "GM", or the literal "" for rows that apply to
		 * every vehicle.
		 */
		public String strManufacturer;
		/**
		 * Only VAG rows fill this, with the five-digit code that the VAG lookup matches; every
		 * other row carries "".
		 */
		public String strExtraInfo;

		/**
		 * Stores the four references as given, without checks; the non-null rule rests on the add
		 * methods, which are only ever called with literals.
		 */
		public DTC_Entry(String code, String description, String manufacturer, String extraInfo)
		{
			strCode = code;
			strDescription = description;
			strManufacturer = manufacturer;
			strExtraInfo = extraInfo;
		}
	}

	/**
	 * The table, in lookup order.
	 */
	public ArrayList<DTC_Entry> dtcDatabase = new ArrayList<DTC_Entry>();

	/**
	 * Each instance builds its own fresh list from the calls below. Their order is the order in
	 * which lookups meet rows, so moving a call can change which row is found first.
	 */
	public DTC_BuiltInDataBase()
	{
		// Camshaft timing and oxygen sensor heater control
		add("P0010", "\"A\" Camshaft Position Actuator Circuit (Bank 1)");
		add("P0011", "\"A\" Camshaft Position - Timing Over-Advanced or System Performance (Bank 1)");
		add("P0012", "\"A\" Camshaft Position - Timing Over-Retarded (Bank 1)");
		add("P0013", "\"B\" Camshaft Position - Actuator Circuit (Bank 1)");
		add("P0014", "\"B\" Camshaft Position - Timing Over-Advanced or System Performance (Bank 1)");
		add("P0015", "\"B\" Camshaft Position - Timing Over-Retarded (Bank 1)");
		add("P0016", "Crankshaft Position - Camshaft Position Correlation (Bank 1 Sensor A)");
		add("P0017", "Crankshaft Position - Camshaft Position Correlation (Bank 1 Sensor B)");
		add("P0018", "Crankshaft Position - Camshaft Position Correlation (Bank 2 Sensor A)");
		add("P0019", "Crankshaft Position - Camshaft Position Correlation (Bank 2 Sensor B)");
		add("P0020", "\"A\" Camshaft Position Actuator Circuit (Bank 2)");
		add("P0021", "\"A\" Camshaft Position - Timing Over-Advanced or System Performance (Bank 2)");
		add("P0022", "\"A\" Camshaft Position - Timing Over-Retarded (Bank 2)");
		// P0023 to P0029 have no rows, so those codes find nothing in this table.
		add("P0030", "HO2S Heater Control Circuit (Bank 1 Sensor 1)");
		add("P0031", "HO2S Heater Control Circuit Low (Bank 1 Sensor 1)");
		add("P0032", "HO2S Heater Control Circuit High (Bank 1 Sensor 1)");
		add("P0036", "HO2S Heater Control Circuit (Bank 1 Sensor 2)");
		add("P0037", "HO2S Heater Control Circuit Low (Bank 1 Sensor 2)");
		add("P0038", "HO2S Heater Control Circuit High (Bank 1 Sensor 2)");
		add("P0050", "HO2S Heater Control Circuit (Bank 2 Sensor 1)");
		add("P0051", "HO2S Heater Control Circuit Low (Bank 2 Sensor 1)");
		add("P0052", "HO2S Heater Control Circuit High (Bank 2 Sensor 1)");

		// Fuel and air metering
		add("P0100", "Mass or Volume Air Flow Circuit Malfunction");
		// The generic P0101 row comes before its VAG row, so a lookup by code meets the generic
		// text first and the VAG text directly after it.
		add("P0101", "Mass or Volume Air Flow Circuit Range/Performance Problem");
		// 16384 + 101 = 16485, the VAG code for P0101.
		add("P0101", "Mass Air Flow Sensor (G70): Implausible Signal", "VAG", "16485");
		add("P0102", "Mass or Volume Air Flow Circuit Low Input");
		// 16384 + 102 = 16486; this VAG row stays directly under its generic P0102 row.
		add("P0102", "Mass Air Flow Sensor (G70): Signal too Low", "VAG", "16486");
		add("P0103", "Mass or Volume Air Flow Circuit High Input");
		// 16384 + 103 = 16487. A new P0103 row placed anywhere other than beside these two would
		// be cut off from a code lookup.
		add("P0103", "Mass Air Flow Sensor (G70): Signal too High", "VAG", "16487");
		add("P0104", "Mass or Volume Air Flow Circuit Intermittent");
		add("P0105", "Manifold Absolute Pressure/Barometric Pressure Circuit Malfunction");
		add("P0106", "Manifold Absolute Pressure/Barometric Pressure Circuit Range/Performance Problem");
		add("P0107", "Manifold Absolute Pressure/Barometric Pressure Circuit Low Input");
		add("P0108", "Manifold Absolute Pressure/Barometric Pressure Circuit High Input");
		add("P0109", "Manifold Absolute Pressure/Barometric Pressure Circuit Intermittent");
		add("P0110", "Intake Air Temperature Circuit Malfunction");
		add("P0111", "Intake Air Temperature Circuit Range/Performance Problem");
		add("P0112", "Intake Air Temperature Circuit Low Input");
		add("P0113", "Intake Air Temperature Circuit High Input");
		add("P0114", "Intake Air Temperature Circuit Intermittent");
		add("P0115", "Engine Coolant Temperature Circuit Malfunction");
		add("P0116", "Engine Coolant Temperature Circuit Range/Performance Problem");
		add("P0117", "Engine Coolant Temperature Circuit Low Input");
		add("P0118", "Engine Coolant Temperature Circuit High Input");
		add("P0119", "Engine Coolant Temperature Circuit Intermittent");
		add("P0120", "Throttle/Pedal Position Sensor/Switch A Circuit Malfunction");
		add("P0121", "Throttle/Pedal Position Sensor/Switch A Circuit Range/Performance Problem");
		add("P0122", "Throttle/Pedal Position Sensor/Switch A Circuit Low Input");
		add("P0123", "Throttle/Pedal Position Sensor/Switch A Circuit High Input");
		add("P0124", "Throttle/Pedal Position Sensor/Switch A Circuit Intermittent");
		add("P0125", "Insufficient Coolant Temperature for Closed Loop Fuel Control");
		add("P0126", "Insufficient Coolant Temperature for Stable Operation");
		// P0127 has no row; the table holds selected codes, not every number in a range.
		add("P0128", "Coolant Thermostat (Coolant Temperature Below Thermostat Regulating Temperature)");
		add("P0130", "O2 Sensor Circuit Malfunction (Bank 1 Sensor 1)");
		add("P0131", "O2 Sensor Circuit Low Voltage (Bank 1 Sensor 1)");
		add("P0132", "O2 Sensor Circuit High Voltage (Bank 1 Sensor 1)");
		add("P0133", "O2 Sensor Circuit Slow Response (Bank 1 Sensor 1)");
		add("P0134", "O2 Sensor Circuit No Activity Detected (Bank 1 Sensor 1)");
		add("P0135", "O2 Sensor Heater Circuit Malfunction (Bank 1 Sensor 1)");
		add("P0136", "O2 Sensor Circuit Malfunction (Bank 1 Sensor 2)");
		add("P0137", "O2 Sensor Circuit Low Voltage (Bank 1 Sensor 2)");
		add("P0138", "O2 Sensor Circuit High Voltage (Bank 1 Sensor 2)");
		add("P0139", "O2 Sensor Circuit Slow Response (Bank 1 Sensor 2)");
		add("P0140", "O2 Sensor Circuit No Activity Detected (Bank 1 Sensor 2)");
		add("P0141", "O2 Sensor Heater Circuit Malfunction (Bank 1 Sensor 2)");
		add("P0150", "O2 Sensor Circuit Malfunction (Bank 2 Sensor 1)");
		add("P0151", "O2 Sensor Circuit Low Voltage (Bank 2 Sensor 1)");
		add("P0152", "O2 Sensor Circuit High Voltage (Bank 2 Sensor 1)");
		add("P0153", "O2 Sensor Circuit Slow Response (Bank 2 Sensor 1)");
		add("P0154", "O2 Sensor Circuit No Activity Detected (Bank 2 Sensor 1)");
		add("P0155", "O2 Sensor Heater Circuit Malfunction (Bank 2 Sensor 1)");
		add("P0156", "O2 Sensor Circuit Malfunction (Bank 2 Sensor 2)");
		add("P0157", "O2 Sensor Circuit Low Voltage (Bank 2 Sensor 2)");
		add("P0158", "O2 Sensor Circuit High Voltage (Bank 2 Sensor 2)");
		add("P0159", "O2 Sensor Circuit Slow Response (Bank 2 Sensor 2)");
		add("P0160", "O2 Sensor Circuit No Activity Detected (Bank 2 Sensor 2)");
		add("P0161", "O2 Sensor Heater Circuit Malfunction (Bank 2 Sensor 2)");
		add("P0170", "Fuel Trim Malfunction (Bank 1)");
		add("P0171", "System too Lean (Bank 1)");
		// 16384 + 171 = 16555; the VAG description words the same fault differently from the
		// generic row above it.
		add("P0171", "Bank 1: System too Lean", "VAG", "16555");
		add("P0172", "System too Rich (Bank 1)");
		// 16384 + 172 = 16556, again placed directly under the generic row for the same code.
		add("P0172", "Bank 1: System too Rich", "VAG", "16556");
		add("P0173", "Fuel Trim Malfunction (Bank 2)");
		add("P0174", "System too Lean (Bank 2)");
		add("P0175", "System too Rich (Bank 2)");
		add("P0176", "Fuel Composition Sensor Circuit Malfunction");
		add("P0190", "Fuel Rail Pressure Sensor Circuit Malfunction");
		add("P0191", "Fuel Rail Pressure Sensor Circuit Range/Performance Problem");
		add("P0192", "Fuel Rail Pressure Sensor Circuit Low Input");
		add("P0193", "Fuel Rail Pressure Sensor Circuit High Input");
		add("P0194", "Fuel Rail Pressure Sensor Circuit Intermittent");
		add("P0195", "Engine Oil Temperature Sensor Malfunction");
		add("P0196", "Engine Oil Temperature Sensor Range/Performance");
		add("P0197", "Engine Oil Temperature Sensor Low");
		add("P0198", "Engine Oil Temperature Sensor High");
		add("P0199", "Engine Oil Temperature Sensor Intermittent");

		// Fuel and air metering (injector circuit)
		add("P0200", "Injector Circuit Malfunction");
		add("P0201", "Injector Circuit Malfunction - Cylinder 1");
		add("P0202", "Injector Circuit Malfunction - Cylinder 2");
		add("P0203", "Injector Circuit Malfunction - Cylinder 3");
		add("P0204", "Injector Circuit Malfunction - Cylinder 4");
		add("P0205", "Injector Circuit Malfunction - Cylinder 5");
		add("P0206", "Injector Circuit Malfunction - Cylinder 6");
		add("P0207", "Injector Circuit Malfunction - Cylinder 7");
		add("P0208", "Injector Circuit Malfunction - Cylinder 8");
		add("P0209", "Injector Circuit Malfunction - Cylinder 9");
		add("P0210", "Injector Circuit Malfunction - Cylinder 10");
		add("P0211", "Injector Circuit Malfunction - Cylinder 11");
		add("P0212", "Injector Circuit Malfunction - Cylinder 12");
		// P0213 to P0216 have no rows; the list jumps from the cylinder 12 injector code to the
		// overtemperature codes.
		add("P0217", "Engine Overtemp Condition");
		add("P0218", "Transmission Over Temperature Condition");
		add("P0219", "Engine Overspeed Condition");
		add("P0220", "Throttle/Pedal Position Sensor/Switch B Circuit Malfunction");
		add("P0221", "Throttle/Pedal Position Sensor/Switch B Circuit Range/Performance Problem");
		add("P0222", "Throttle/Pedal Position Sensor/Switch B Circuit Low Input");
		add("P0223", "Throttle/Pedal Position Sensor/Switch B Circuit High Input");
		add("P0224", "Throttle/Pedal Position Sensor/Switch B Circuit Intermittent");
		add("P0230", "Fuel Pump Primary Circuit Malfunction");
		add("P0231", "Fuel Pump Secondary Circuit Low");
		add("P0232", "Fuel Pump Secondary Circuit High");
		add("P0233", "Fuel Pump Secondary Circuit Intermittent");
		add("P0234", "Engine Overboost Condition");
		add("P0261", "Cylinder 1 Injector Circuit Low");
		add("P0262", "Cylinder 1 Injector Circuit High");
		add("P0263", "Cylinder 1 Contribution/Balance Fault");
		add("P0264", "Cylinder 2 Injector Circuit Low");
		add("P0265", "Cylinder 2 Injector Circuit High");
		add("P0266", "Cylinder 2 Contribution/Balance Fault");
		add("P0267", "Cylinder 3 Injector Circuit Low");
		add("P0268", "Cylinder 3 Injector Circuit High");
		add("P0269", "Cylinder 3 Contribution/Balance Fault");
		add("P0270", "Cylinder 4 Injector Circuit Low");
		add("P0271", "Cylinder 4 Injector Circuit High");
		add("P0272", "Cylinder 4 Contribution/Balance Fault");
		add("P0299", "Turbo/Super Charger Underboost");

		// Ignition system or misfire
		add("P0300", "Random/Multiple Cylinder Misfire Detected");
		// 16384 + 300 = 16684. The generic and VAG descriptions match word for word, so a code
		// lookup finds the same text twice, once per row.
		add("P0300", "Random/Multiple Cylinder Misfire Detected", "VAG", "16684");
		add("P0301", "Cylinder 1 Misfire Detected");
		// 16384 + 301 = 16685. The same pairing of a generic row with an identically worded VAG
		// row repeats through P0304.
		add("P0301", "Cylinder 1 Misfire Detected", "VAG", "16685");
		add("P0302", "Cylinder 2 Misfire Detected");
		// 16384 + 302 = 16686.
		add("P0302", "Cylinder 2 Misfire Detected", "VAG", "16686");
		add("P0303", "Cylinder 3 Misfire Detected");
		// 16384 + 303 = 16687.
		add("P0303", "Cylinder 3 Misfire Detected", "VAG", "16687");
		add("P0304", "Cylinder 4 Misfire Detected");
		// 16384 + 304 = 16688. From P0305 on the misfire codes have no VAG rows, so no row carries
		// 16689 to 16696.
		add("P0304", "Cylinder 4 Misfire Detected", "VAG", "16688");
		add("P0305", "Cylinder 5 Misfire Detected");
		add("P0306", "Cylinder 6 Misfire Detected");
		add("P0307", "Cylinder 7 Misfire Detected");
		add("P0308", "Cylinder 8 Misfire Detected");
		add("P0309", "Cylinder 9 Misfire Detected");
		add("P0310", "Cylinder 10 Misfire Detected");
		add("P0311", "Cylinder 11 Misfire Detected");
		add("P0312", "Cylinder 12 Misfire Detected");
		add("P0320", "Ignition/Distributor Engine Speed Input Circuit Malfunction");
		add("P0321", "Ignition/Distributor Engine Speed Input Circuit Range/Performance");
		add("P0322", "Ignition/Distributor Engine Speed Input Circuit No Signal");
		add("P0323", "Ignition/Distributor Engine Speed Input Circuit Intermittent");
		add("P0325", "Knock Sensor 1 Circuit Malfunction (Bank 1 or Single Sensor)");
		add("P0326", "Knock Sensor 1 Circuit Range/Performance (Bank 1 or Single Sensor)");
		add("P0327", "Knock Sensor 1 Circuit Low Input (Bank 1 or Single Sensor)");
		add("P0328", "Knock Sensor 1 Circuit High Input (Bank 1 or Single Sensor)");
		add("P0329", "Knock Sensor 1 Circuit Intermittent (Bank 1 or Single Sensor)");
		add("P0330", "Knock Sensor 2 Circuit Malfunction (Bank 2)");
		add("P0331", "Knock Sensor 2 Circuit Range/Performance (Bank 2)");
		add("P0332", "Knock Sensor 2 Circuit Low Input (Bank 2)");
		add("P0333", "Knock Sensor 2 Circuit High Input (Bank 2)");
		add("P0334", "Knock Sensor 2 Circuit Intermittent (Bank 2)");
		add("P0335", "Crankshaft Position Sensor A Circuit Malfunction");
		add("P0336", "Crankshaft Position Sensor A Circuit Range/Performance");
		add("P0337", "Crankshaft Position Sensor A Circuit Low Input");
		add("P0338", "Crankshaft Position Sensor A Circuit High Input");
		add("P0339", "Crankshaft Position Sensor A Circuit Intermittent");
		add("P0340", "Camshaft Position Sensor Circuit Malfunction");
		add("P0341", "Camshaft Position Sensor Circuit Range/Performance");
		add("P0342", "Camshaft Position Sensor Circuit Low Input");
		add("P0343", "Camshaft Position Sensor Circuit High Input");
		add("P0344", "Camshaft Position Sensor Circuit Intermittent");
		add("P0350", "Ignition Coil Primary/Secondary Circuit Malfunction");
		add("P0351", "Ignition Coil A Primary/Secondary Circuit Malfunction");
		add("P0352", "Ignition Coil B Primary/Secondary Circuit Malfunction");
		add("P0353", "Ignition Coil C Primary/Secondary Circuit Malfunction");
		add("P0354", "Ignition Coil D Primary/Secondary Circuit Malfunction");
		add("P0355", "Ignition Coil E Primary/Secondary Circuit Malfunction");
		add("P0356", "Ignition Coil F Primary/Secondary Circuit Malfunction");
		add("P0357", "Ignition Coil G Primary/Secondary Circuit Malfunction");
		add("P0358", "Ignition Coil H Primary/Secondary Circuit Malfunction");
		// The quotes around A are escaped so that they appear in the description text.
		add("P0380", "Glow Plug/Heater Circuit \"A\" Malfunction");

		// Auxiliary emission controls
		add("P0400", "Exhaust Gas Recirculation Flow Malfunction");
		add("P0401", "Exhaust Gas Recirculation Flow Insufficient Detected");
		add("P0402", "Exhaust Gas Recirculation Flow Excessive Detected");
		add("P0403", "Exhaust Gas Recirculation Circuit Malfunction");
		add("P0404", "Exhaust Gas Recirculation Circuit Range/Performance");
		add("P0405", "Exhaust Gas Recirculation Sensor A Circuit Low");
		add("P0406", "Exhaust Gas Recirculation Sensor A Circuit High");
		add("P0407", "Exhaust Gas Recirculation Sensor B Circuit Low");
		add("P0408", "Exhaust Gas Recirculation Sensor B Circuit High");
		add("P0410", "Secondary Air Injection System Malfunction");
		add("P0411", "Secondary Air Injection System Incorrect Flow Detected");
		add("P0412", "Secondary Air Injection System Switching Valve A Circuit Malfunction");
		add("P0413", "Secondary Air Injection System Switching Valve A Circuit Open");
		add("P0414", "Secondary Air Injection System Switching Valve A Circuit Shorted");
		add("P0420", "Catalyst System Efficiency Below Threshold (Bank 1)");
		// 16384 + 420 = 16804; the VAG row follows the generic catalyst row for bank 1 only, and
		// P0430 has no VAG row.
		add("P0420", "Catalyst System, Bank 1: Efficiency Below Threshold", "VAG", "16804");
		add("P0421", "Warm Up Catalyst Efficiency Below Threshold (Bank 1)");
		add("P0430", "Catalyst System Efficiency Below Threshold (Bank 2)");
		add("P0431", "Warm Up Catalyst Efficiency Below Threshold (Bank 2)");
		add("P0440", "Evaporative Emission Control System Malfunction");
		add("P0441", "Evaporative Emission Control System Incorrect Purge Flow");
		// 16384 + 441 = 16825. P0442 follows directly, so the P0441 run ends after these two rows.
		add("P0441", "EVAP Emission Control System: Incorrect Flow", "VAG", "16825");
		add("P0442", "Evaporative Emission Control System Leak Detected (small leak)");
		add("P0443", "Evaporative Emission Control System Purge Control Valve Circuit Malfunction");
		add("P0444", "Evaporative Emission Control System Purge Control Valve Circuit Open");
		add("P0445", "Evaporative Emission Control System Purge Control Valve Circuit Shorted");
		add("P0446", "Evaporative Emission Control System Vent Control Circuit Malfunction");
		add("P0447", "Evaporative Emission Control System Vent Control Circuit Open");
		add("P0448", "Evaporative Emission Control System Vent Control Circuit Shorted");
		add("P0449", "Evaporative Emission Control System Vent Valve/Solenoid Circuit Malfunction");
		add("P0450", "Evaporative Emission Control System Pressure Sensor Malfunction");
		add("P0451", "Evaporative Emission Control System Pressure Sensor Range/Performance");
		add("P0452", "Evaporative Emission Control System Pressure Sensor Low Input");
		add("P0453", "Evaporative Emission Control System Pressure Sensor High Input");
		add("P0454", "Evaporative Emission Control System Pressure Sensor Intermittent");
		add("P0455", "Evaporative Emission Control System Leak Detected (gross leak)");
		add("P0456", "Evaporative Emission Control System Leak Detected (very small leak)");
		add("P0457", "Evaporative Emission Control System Leak Detected (fuel cap loose/off)");
		add("P0460", "Fuel Level Sensor Circuit Malfunction");
		add("P0461", "Fuel Level Sensor Circuit Range/Performance");
		add("P0462", "Fuel Level Sensor Circuit Low Input");
		add("P0463", "Fuel Level Sensor Circuit High Input");
		add("P0464", "Fuel Level Sensor Circuit Intermittent");
		add("P0480", "Cooling Fan 1 Control Circuit Malfunction");
		add("P0481", "Cooling Fan 2 Control Circuit Malfunction");
		add("P0482", "Cooling Fan 3 Control Circuit Malfunction");

		// Vehicle speed, idle control and auxiliary inputs
		add("P0500", "Vehicle Speed Sensor Malfunction");
		add("P0501", "Vehicle Speed Sensor Range/Performance");
		add("P0502", "Vehicle Speed Sensor Circuit Low Input");
		add("P0503", "Vehicle Speed Sensor Intermittent/Erratic/High");
		add("P0505", "Idle Control System Malfunction");
		add("P0506", "Idle Control System RPM Lower Than Expected");
		add("P0507", "Idle Control System RPM Higher Than Expected");
		// 16384 + 507 = 16891, the last VAG row among the P0xxx codes.
		add("P0507", "Idle Control System: RPM Higher Than Expected", "VAG", "16891");
		add("P0510", "Closed Throttle Position Switch Malfunction");
		add("P0520", "Engine Oil Pressure Sensor/Switch Circuit Malfunction");
		add("P0521", "Engine Oil Pressure Sensor/Switch Circuit Range/Performance");
		add("P0522", "Engine Oil Pressure Sensor/Switch Circuit Low Voltage");
		add("P0523", "Engine Oil Pressure Sensor/Switch Circuit High Voltage");
		add("P0530", "A/C Refrigerant Pressure Sensor Circuit Malfunction");
		add("P0550", "Power Steering Pressure Sensor Circuit Malfunction");
		add("P0560", "System Voltage Malfunction");
		add("P0561", "System Voltage Unstable");
		add("P0562", "System Voltage Low");
		add("P0563", "System Voltage High");
		add("P0571", "Cruise Control/Brake Switch A Circuit Malfunction");

		// Computer output circuits
		add("P0600", "Serial Communication Link Malfunction");
		add("P0601", "Internal Control Module Memory Check Sum Error");
		add("P0602", "Control Module Programming Error");
		add("P0603", "Internal Control Module Keep Alive Memory (KAM) Error");
		add("P0604", "Internal Control Module Random Access Memory (RAM) Error");
		add("P0605", "Internal Control Module Read Only Memory (ROM) Error");
		add("P0606", "PCM Processor Fault");
		add("P0620", "Generator Control Circuit Malfunction");
		add("P0621", "Generator Lamp \"L\" Control Circuit Malfunction");
		add("P0622", "Generator Field \"F\" Control Circuit Malfunction");
		add("P0650", "Malfunction Indicator Lamp (MIL) Control Circuit Malfunction");

		// Transmission
		add("P0700", "Transmission Control System Malfunction");
		add("P0701", "Transmission Control System Range/Performance");
		add("P0702", "Transmission Control System Electrical");
		add("P0703", "Torque Converter/Brake Switch B Circuit Malfunction");
		add("P0704", "Clutch Switch Input Circuit Malfunction");
		add("P0705", "Transmission Range Sensor Circuit Malfunction (PRNDL Input)");
		add("P0706", "Transmission Range Sensor Circuit Range/Performance");
		add("P0707", "Transmission Range Sensor Circuit Low Input");
		add("P0708", "Transmission Range Sensor Circuit High Input");
		add("P0709", "Transmission Range Sensor Circuit Intermittent");
		add("P0710", "Transmission Fluid Temperature Sensor Circuit Malfunction");
		add("P0711", "Transmission Fluid Temperature Sensor Circuit Range/Performance");
		add("P0712", "Transmission Fluid Temperature Sensor Circuit Low Input");
		add("P0713", "Transmission Fluid Temperature Sensor Circuit High Input");
		add("P0714", "Transmission Fluid Temperature Sensor Circuit Intermittent");
		add("P0715", "Input/Turbine Speed Sensor Circuit Malfunction");
		add("P0716", "Input/Turbine Speed Sensor Circuit Range/Performance");
		add("P0717", "Input/Turbine Speed Sensor Circuit No Signal");
		add("P0718", "Input/Turbine Speed Sensor Circuit Intermittent");
		add("P0720", "Output Speed Sensor Circuit Malfunction");
		add("P0721", "Output Speed Sensor Circuit Range/Performance");
		add("P0722", "Output Speed Sensor Circuit No Signal");
		add("P0723", "Output Speed Sensor Circuit Intermittent");
		add("P0725", "Engine Speed Input Circuit Malfunction");
		add("P0726", "Engine Speed Input Circuit Range/Performance");
		add("P0727", "Engine Speed Input Circuit No Signal");
		add("P0730", "Incorrect Gear Ratio");
		add("P0731", "Gear 1 Incorrect Ratio");
		add("P0732", "Gear 2 Incorrect Ratio");
		add("P0733", "Gear 3 Incorrect Ratio");
		add("P0734", "Gear 4 Incorrect Ratio");
		add("P0735", "Gear 5 Incorrect Ratio");
		add("P0736", "Reverse Incorrect Ratio");
		add("P0740", "Torque Converter Clutch Circuit Malfunction");
		add("P0741", "Torque Converter Clutch Circuit Performance or Stuck Off");
		add("P0742", "Torque Converter Clutch Circuit Stuck On");
		add("P0743", "Torque Converter Clutch Circuit Electrical");
		add("P0744", "Torque Converter Clutch Circuit Intermittent");
		add("P0745", "Pressure Control Solenoid Malfunction");
		add("P0746", "Pressure Control Solenoid Performance or Stuck Off");
		add("P0747", "Pressure Control Solenoid Stuck On");
		add("P0748", "Pressure Control Solenoid Electrical");
		add("P0750", "Shift Solenoid A Malfunction");
		add("P0751", "Shift Solenoid A Performance or Stuck Off");
		add("P0752", "Shift Solenoid A Stuck On");
		add("P0753", "Shift Solenoid A Electrical");
		add("P0754", "Shift Solenoid A Intermittent");
		add("P0755", "Shift Solenoid B Malfunction");
		add("P0756", "Shift Solenoid B Performance or Stuck Off");
		add("P0757", "Shift Solenoid B Stuck On");
		add("P0758", "Shift Solenoid B Electrical");
		add("P0759", "Shift Solenoid B Intermittent");
		add("P0760", "Shift Solenoid C Malfunction");
		add("P0761", "Shift Solenoid C Performance or Stuck Off");
		add("P0762", "Shift Solenoid C Stuck On");
		add("P0763", "Shift Solenoid C Electrical");
		add("P0764", "Shift Solenoid C Intermittent");

		// Manufacturer defined powertrain codes (P1xxx); rows for the same code stay together
		add("P1000", "OBD-II Monitor Testing Not Complete", "Ford", "");
		// P1000 has a Ford row and a Mazda row with identical text. They stand together so both
		// are found, and Ford's is met first.
		add("P1000", "OBD-II Monitor Testing Not Complete", "Mazda", "");
		// Non-VAG make rows pass "" for extra info explicitly, which keeps the field the literal
		// that the reference comparisons need.
		add("P1131", "Lack of Upstream Heated Oxygen Sensor Switch - Sensor Indicates Lean (Bank 1)", "Ford", "");
		add("P1133", "HO2S Insufficient Switching (Bank 1 Sensor 1)", "GM", "");
		add("P1134", "HO2S Transition Time Ratio (Bank 1 Sensor 1)", "GM", "");
		// The first VAG row among the P1xxx codes: 17408 + (1136 - 1000) = 17408 + 136 = 17544.
		add("P1136", "Long Term Fuel Trim Add. Air, Bank 1: System too Lean", "VAG", "17544");
		add("P1151", "Lack of Upstream Heated Oxygen Sensor Switch - Sensor Indicates Lean (Bank 2)", "Ford", "");
		add("P1153", "HO2S Insufficient Switching (Bank 2 Sensor 1)", "GM", "");
		add("P1154", "HO2S Transition Time Ratio (Bank 2 Sensor 1)", "GM", "");
		add("P1233", "Fuel Pump Driver Module Disabled or Off Line", "Ford", "");
		add("P1260", "Theft Detected, Vehicle Immobilized", "Ford", "");
		add("P1285", "Cylinder Head Over Temperature Sensed", "Ford", "");
		// 17408 + (1297 - 1000) = 17408 + 297 = 17705.
		add("P1297", "Connection Turbocharger - Throttle Valve: Pressure Hose", "VAG", "17705");
		add("P1299", "Cylinder Head Over Temperature Protection Active", "Ford", "");
		add("P1345", "Crankshaft Position - Camshaft Position Correlation", "GM", "");
		add("P1351", "Ignition Diagnostic Monitor Circuit Input Fault", "Ford", "");
		add("P1400", "DPFE Sensor Circuit Low Input", "Ford", "");
		// Ford and Subaru define P1400 differently. The rows are adjacent with Ford first, and
		// only the manufacturer field tells them apart.
		add("P1400", "Fuel Tank Pressure Control Solenoid Valve Circuit Low Input", "Subaru", "");
		add("P1401", "DPFE Sensor Circuit High Input", "Ford", "");
		add("P1405", "DPFE Sensor Upstream Hose Off or Plugged", "Ford", "");
		add("P1406", "DPFE Sensor Downstream Hose Off or Plugged", "Ford", "");
		// P1406 likewise has a Ford row followed by a GM row, kept adjacent.
		add("P1406", "EGR Valve Pintle Position Circuit Malfunction", "GM", "");
		add("P1415", "AIR System Bank 1", "GM", "");
		add("P1416", "AIR System Bank 2", "GM", "");
		add("P1441", "EVAP System Flow During Non-Purge", "GM", "");
		add("P1450", "Unable to Bleed Up Fuel Tank Vacuum", "Ford", "");
		add("P1491", "Positive Crankcase Ventilation (Blow-by) Function Problem", "Subaru", "");
		// 17408 + 556 = 17964; P1557 below gives 17408 + 557 = 17965.
		add("P1556", "Charge Pressure Control: Negative Deviation", "VAG", "17964");
		add("P1557", "Charge Pressure Control: Positive Deviation", "VAG", "17965");
		// 17408 + 570 = 17978, the highest VAG code in the table.
		add("P1570", "Engine Start Blocked by Immobilizer", "VAG", "17978");
		add("P1633", "Keep Alive Power Voltage Too Low", "Ford", "");
		add("P1635", "Tire/Axle Ratio Out of Acceptable Range", "Ford", "");
		add("P1744", "Torque Converter Clutch System Performance", "Ford", "");
		add("P1860", "TCC PWM Solenoid Circuit Electrical", "GM", "");
		add("P1870", "Transmission Component Slipping", "GM", "");

		// Body, chassis and network codes read from Ford modules
		add("B1318", "Battery Voltage Low", "Ford", "");
		// Body (B), chassis (C) and network (U) codes use the same five-character form, so they
		// share the list with the P codes.
		add("B1342", "ECU Is Defective", "Ford", "");
		add("B1600", "PATS Ignition Key Transponder Signal Is Not Received", "Ford", "");
		add("B1601", "PATS Received Incorrect Key-Code From Ignition Key Transponder", "Ford", "");
		add("B1602", "PATS Received Invalid Format Of Key-Code From Ignition Key Transponder", "Ford", "");
		add("C1095", "ABS Hydraulic Pump Motor Circuit Failure", "Ford", "");
		add("C1145", "Speed Wheel Sensor RF Input Circuit Failure", "Ford", "");
		add("C1155", "Speed Wheel Sensor LF Input Circuit Failure", "Ford", "");
		// U1900 comes before the generic U0xxx rows below, so the list is not in strict code
		// order; only rows with the same code have to be neighbours.
		add("U1900", "CAN Communication Bus Fault - Receive Error", "Ford", "");

		// Generic network communication codes
		add("U0001", "High Speed CAN Communication Bus");
		add("U0073", "Control Module Communication Bus Off");
		add("U0100", "Lost Communication With ECM/PCM \"A\"");
		add("U0101", "Lost Communication With TCM");
		add("U0121", "Lost Communication With Anti-Lock Brake System (ABS) Control Module");
		add("U0140", "Lost Communication With Body Control Module");
		add("U0155", "Lost Communication With Instrument Panel Cluster (IPC) Control Module");
	}

	/**
	 * Adds a generic code: no manufacturer and no extra info.
	 */
	private void add(String code, String description)
	{
		// Passes the literal "", which Java interns, so every generic row holds the same "" object
		// that reference comparisons with "" expect; an empty string built at run time would not
		// compare equal that way.
		add(code, description, "", "");
	}

	/**
	 * Adds a row. For VAG rows, extraInfo is the 5-digit VAG code: 16384 + the code's number for
	 * P0xxx codes (P0301 is 16685) and 17408 + (number - 1000) for P1xxx codes (P1570 is 17978).
	 */
	private void add(String code, String description, String manufacturer, String extraInfo)
	{
		// Appends with no duplicate check; a code added twice gives two rows, which is how the
		// multi-row codes above come about.
		dtcDatabase.add(new DTC_Entry(code, description, manufacturer, extraInfo));
	}
}
