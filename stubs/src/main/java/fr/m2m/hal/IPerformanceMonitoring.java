// Stand-in for the instrument HAL: its method-timing monitor (the real one instruments the named classes).
package fr.m2m.hal;

import java.io.File;

public interface IPerformanceMonitoring {
	void decorateClass(String pClassName, String pMethodName, Class<?>[] pParameterTypes);

	void commitAllClassDecoration();

	void start();

	void stop();

	void printStat();

	void exportToCSV(File pFile);

	void reset();
}
