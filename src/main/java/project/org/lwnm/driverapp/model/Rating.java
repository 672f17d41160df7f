/*
 * Declares an empty class with no fields or methods.
 */
package project.org.lwnm.driverapp.model;

public class Rating {

}
