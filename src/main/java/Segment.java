 /**
  * A plain record of a label, index, size, kind and packed size.
  */
 class Segment
{
    String label;
    int index;

    short width;
    short height;
    byte kind;
    short packedSize;
}
