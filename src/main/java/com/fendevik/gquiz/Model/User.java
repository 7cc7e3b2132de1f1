/*
 * Holds one user's profile: ids, names, age, email and password, gender, picture, contact,
 * provider and school. It is a bean with a no-argument constructor and a getter and setter for
 * each field. The mapper stores and restores all eleven strings by those accessor names.
 */
package com.fendevik.gquiz.Model;

/**
 * One Users document, keyed by the sign-in uid. Every field is a String, age included.
 * firstName is the id of most other per-user documents.
 */
public class User {
    /**
     * None of these is checked here; a field left unset is null, not an empty string.
     */
    String userId,firstName,lastName,age,email,password,gender,profileImage,contact,provider,school;

    /**
     * Used by the mapper; every field starts null.
     */
    public User() {
    }

    /**
     * Eleven String parameters, so swapping two still compiles. school comes last and is "" for
     * none. provider is stored as given and read by nothing.
     */
    public User(String userId, String firstName, String lastName, String age, String email, String password, String gender, String profileImage, String contact, String provider, String school) {
        this.userId = userId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.age = age;
        this.email = email;
        this.password = password;
        this.gender = gender;
        this.profileImage = profileImage;
        this.contact = contact;
        this.provider = provider;
        this.school = school;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * age is a String, so comparing or sorting by it works on text, not numbers: "9" sorts after
     * "10".
     */
    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    /**
     * Returns "" for a user built with no school through the eleven-argument constructor. After
     * the empty constructor it returns null if the field was never set.
     */
    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }
}
