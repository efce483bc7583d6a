package model;

/**
 * One element of LocationResponse's result list; no member of it is read.
 */
public class LocationAPIResult {

}
