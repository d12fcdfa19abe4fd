/*
 * Friend record whose compareTo puts higher state values first.
 */
package com.galvoria.loong.common.data;

public class Friend {
   public int id;
   public String name;
   public byte sex;
   public byte state;

   public int compareTo(Friend f) {
      // Same state falls back to comparing name hash codes.
      return f.state > this.state ? 1 : (f.state < this.state ? -1 : this.name.hashCode() - f.name.hashCode());
   }
}
